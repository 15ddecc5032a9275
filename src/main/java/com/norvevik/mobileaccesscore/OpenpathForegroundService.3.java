package com.norvevik.mobileaccesscore;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenpathForegroundService extends Service {
    public DeviceStatusChecker audioMonitor;
    public String accessToken;
    public OpenpathMobileAccessCore.OpenpathEventHandler eventHandler;
    public BleReaderManager readerManager;
    public KpiTracker eventLogger;
    public SparseArray<String> readerNames = new SparseArray<>();
    public SparseArray<String> cameraNames = new SparseArray<>();
    public SparseIntArray acuIdByReaderId = new SparseIntArray();
    public SparseArray<ArrayList<Integer>> readerEntryIds = new SparseArray<>();
    public SparseBooleanArray readerAutoUnlockEnabled = new SparseBooleanArray();
    public SparseIntArray idToPriority = new SparseIntArray();
    public SparseBooleanArray entryEnabled = new SparseBooleanArray();
    public SparseIntArray readerDoors = new SparseIntArray();
    public ArrayList<Integer> entryIds = new ArrayList<>();
    public SparseArray<String> entryNames = new SparseArray<>();
    public SparseArray<String> entryDescriptions = new SparseArray<>();
    public SparseIntArray entryAcuIds = new SparseIntArray();
    public SparseArray<String> entryStates = new SparseArray<>();
    public SparseArray<String> entryColors = new SparseArray<>();
    public SparseArray<String> accessRestrictions = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> entryAllowedIds = new SparseArray<>();
    public ArrayList<Integer> acuIds = new ArrayList<>();
    public SparseIntArray acuOrgIds = new SparseIntArray();
    public SparseArray<String> acuHostNames = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> readerGroups = new SparseArray<>();
    public SparseArray<ArrayList<Integer>> entryToIds = new SparseArray<>();
    public JSONObject cachedConfigJson = null;
    public String lastAcuMapping = "";
    public String lastEntryMapping = "";
    public String lastCommand = "";
    public String lastEndpoint = "";
    public HashMap<Integer, OpenpathCamera> cameras = new HashMap<>();
    public ArrayList<OpenpathLockdownPlan> lockdownPlans = new ArrayList<>();
    public boolean initialized = false;
    public SparseArray<JSONObject> acuConfigs = new SparseArray<>();
    public SparseArray<JSONObject> acuTokens = new SparseArray<>();
    public int retryCount = 0;
    public long openUntil = 0L;
    public HashMap<Integer, PendingRequest> wifiRequests = new HashMap<>();
    public s$$ExternalSyntheticLambda2 mqttCallback = new s$$ExternalSyntheticLambda2(this, 2);
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any broadcast delivered to this receiver triggers a sound status report.
            OpenpathForegroundService.this.reportSoundStatus();
        }
    };
    public s$$ExternalSyntheticLambda4 shutdownTask = new s$$ExternalSyntheticLambda4(this, 4);

    /**
     * Builds every map into locals first and swaps them into the fields whole, never mutating the
     * live maps. Each group is swapped only when its summary string differs from the one kept from
     * the previous call.
     */
    private void reloadTokensAndAcuConfigs() {
        OpenpathLogging.v("reload tokens and acu configs");
        this.eventLogger.incrementReloadTokensCount();
        SparseArray<String> readerNames = new SparseArray<>();
        SparseArray<String> cameraNames = new SparseArray<>();
        SparseBooleanArray readerAutoUnlockEnabled = new SparseBooleanArray();
        SparseIntArray idToPriority = new SparseIntArray();
        SparseBooleanArray entryEnabled = new SparseBooleanArray();
        SparseIntArray readerDoors = new SparseIntArray();
        SparseIntArray acuIdByReaderId = new SparseIntArray();
        SparseArray<ArrayList<Integer>> readerEntryIds = new SparseArray<>();
        SparseArray<ArrayList<Integer>> readerUserMap = new SparseArray<>();
        ArrayList<Integer> entryIds = new ArrayList<>();
        SparseArray<String> entryNames = new SparseArray<>();
        SparseArray<String> entryDescriptions = new SparseArray<>();
        SparseArray<String> entryStates = new SparseArray<>();
        SparseArray<String> entryColors = new SparseArray<>();
        SparseIntArray entryAcuIds = new SparseIntArray();
        SparseArray<ArrayList<Integer>> entryAllowedIds = new SparseArray<>();
        SparseArray<String> accessRestrictions = new SparseArray<>();
        HashMap<Integer, OpenpathCamera> cameras = new HashMap<>();
        ArrayList<Integer> acuIds = new ArrayList<>();
        SparseIntArray acuOrgIds = new SparseIntArray();
        SparseArray<String> acuHostNames = new SparseArray<>();
        SparseArray<ArrayList<Integer>> readerGroups = new SparseArray<>();
        SparseArray<ArrayList<Integer>> entryToIds = new SparseArray<>();
        ArrayList<OpenpathLockdownPlan> lockdownPlans = new ArrayList<>();
        String newAcuMapping = "";
        String newEntryMapping = "";
        String newCommand = "";
        // Each ACU config is parsed in its own try. A JSONException skips the rest of that ACU,
        // but whatever it already put into the locals is kept.
        for (int i = 0; i < this.acuConfigs.size(); i++) {
            try {
                JSONObject acuConfig = this.acuConfigs.get(this.acuConfigs.keyAt(i));
                int acuId = acuConfig.getInt("acuId");
                int orgId = acuConfig.getJSONObject("org").getInt("id");
                String orgName = acuConfig.getJSONObject("org").getString("name");
                Iterator<String> it = acuConfig.getJSONObject("entryId").keys();
                while (it.hasNext()) {
                    String entryIdKey = it.next();
                    int entryId = Integer.parseInt(entryIdKey);
                    // Only entries passing hasCommandForEntry are mapped. Readers are still mapped
                    // for every port, whatever their entries.
                    if (hasCommandForEntry(acuId, entryId)) {
                        try {
                            // Cameras are parsed again for each matching entry of the same ACU.
                            // Keying by camera id collapses the repeats, and the last one put for
                            // an id wins.
                            ArrayList<OpenpathCamera> acuCameras = parseCameras(acuConfig);
                            Collections.sort(acuCameras, new OpenpathForegroundService$$ExternalSyntheticLambda6());
                            for (OpenpathCamera camera : acuCameras) {
                                cameras.put(Integer.valueOf(camera.id), camera);
                            }
                        } catch (Exception e) {
                            // A camera failure is only logged, and the entry is still mapped.
                            OpenpathLogging.e("error at getting camera objects", e);
                        }
                        // An ACU with several entries is recorded once.
                        if (!acuIds.contains(Integer.valueOf(acuId))) {
                            acuIds.add(Integer.valueOf(acuId));
                            acuOrgIds.put(acuId, orgId);
                            // For example, acuId 5 and orgId 12 give
                            // "acu5.org12.<accessToken>.openpath.local".
                            String acuHostName = "acu" + acuId + ".org" + orgId + "." + this.accessToken + ".openpath.local";
                            acuHostNames.put(acuId, acuHostName);
                            newAcuMapping = newAcuMapping + "acu mapping acuId " + acuId + " orgId " + orgId + " hostName " + acuHostName + "\n";
                        }
                        String entryName = acuConfig.getJSONObject("entryId").getJSONObject(entryIdKey).getString("name");
                        String entryState = acuConfig.getJSONObject("entryId").getJSONObject(entryIdKey).getString("defaultEntryState");
                        String entryColor = acuConfig.getJSONObject("entryId").getJSONObject(entryIdKey).getString("color");
                        JSONArray readerPortNumbers = acuConfig.getJSONObject("entryId").getJSONObject(entryIdKey).getJSONArray("readerPortNumbers");
                        ArrayList<Integer> entryReaderIds = new ArrayList<>();
                        for (int j = 0; j < readerPortNumbers.length(); j++) {
                            // Port numbers are looked up as string keys, so port 2 reads
                            // reader.portNumber["2"]. A port with no reader entry throws and
                            // abandons this ACU.
                            entryReaderIds.add(Integer.valueOf(acuConfig.getJSONObject("reader").getJSONObject("portNumber").getJSONObject("" + readerPortNumbers.getLong(j)).getInt("readerId")));
                        }
                        if (!entryIds.contains(Integer.valueOf(entryId))) {
                            entryIds.add(Integer.valueOf(entryId));
                        }
                        ArrayList<Integer> cameraIds = DataConversions.toArrayList(acuConfig.getJSONObject("entryId").getJSONObject(entryIdKey).optJSONArray("cameraIds"));
                        entryNames.put(entryId, entryName);
                        entryDescriptions.put(entryId, orgName);
                        entryStates.put(entryId, entryState);
                        entryColors.put(entryId, entryColor);
                        entryAcuIds.put(entryId, acuId);
                        entryAllowedIds.put(entryId, cameraIds);
                        String readerIdString = "";
                        for (int j2 = 0; j2 < entryReaderIds.size(); j2++) {
                            int id = entryReaderIds.get(j2).intValue();
                            // A reader id of -1 is not linked to the entry.
                            if (id != -1) {
                                if (readerEntryIds.indexOfKey(id) < 0) {
                                    readerEntryIds.put(id, new ArrayList<>());
                                }
                                ArrayList<Integer> readerIdsForEntry = readerEntryIds.get(id);
                                if (!readerIdsForEntry.contains(Integer.valueOf(entryId))) {
                                    readerIdsForEntry.add(Integer.valueOf(entryId));
                                }
                                acuIdByReaderId.put(id, acuId);
                                readerEntryIds.put(id, readerIdsForEntry);
                                // Joins ids with commas, for example 3 and 7 give "3,7".
                                if (!readerIdString.equals("")) {
                                    readerIdString = readerIdString + ",";
                                }
                                readerIdString = readerIdString + id;
                            }
                        }
                        String lckSn = getWirelessLockSerial(entryIdKey, acuConfig);
                        // Only non-empty lock serials are stored, so entries without one have no
                        // accessRestrictions key.
                        if (!lckSn.isEmpty()) {
                            accessRestrictions.put(entryId, lckSn);
                        }
                        // This string is the change detector for entry data. Any entry field left
                        // out of it would not trigger a swap on its own.
                        newEntryMapping = newEntryMapping + "entry mapping entryName " + entryName + " entryId " + entryIdKey + " readerIds " + readerIdString + " acuId " + acuId + " orgId " + orgId + " lckSn " + lckSn + " entryState " + entryState + "cameraIds " + DataConversions.joinList(cameraIds) + "\n";
                    }
                }
                JSONObject readerConfig = acuConfig.getJSONObject("reader").getJSONObject("portNumber");
                Iterator<String> it2 = readerConfig.keys();
                while (it2.hasNext()) {
                    JSONObject readerData = acuConfig.getJSONObject("reader").getJSONObject("portNumber").getJSONObject(it2.next());
                    int readerId = readerData.getInt("readerId");
                    String readerName = readerData.getString("name");
                    // Defaults to false when the key is absent.
                    boolean readerUnlockEnabled = readerData.has("autoUnlockEnabled") && readerData.getBoolean("autoUnlockEnabled");
                    int readerPriority = -1;
                    // The RSSI is read whenever the key exists, even if it is false. It stays -1
                    // only when the key is absent, and a present key with no autoUnlockRssi
                    // throws.
                    if (readerData.has("autoUnlockEnabled")) {
                        readerPriority = readerData.getInt("autoUnlockRssi");
                    }
                    boolean readerTouchUnlockEnabled = readerData.has("capTouchEnabled") && readerData.getBoolean("capTouchEnabled");
                    // Stays -1 unless touch unlock is enabled.
                    int readerDoor = -1;
                    if (readerTouchUnlockEnabled) {
                        readerDoor = readerData.getInt("capTouchRssi");
                    }
                    readerNames.put(readerId, readerName);
                    cameraNames.put(readerId, orgName);
                    readerAutoUnlockEnabled.put(readerId, readerUnlockEnabled);
                    idToPriority.put(readerId, readerPriority);
                    entryEnabled.put(readerId, readerTouchUnlockEnabled);
                    readerDoors.put(readerId, readerDoor);
                    // This is the reader summary used as the change detector for reader settings.
                    newCommand += "readerName " + readerName + " readerId " + readerId + " autoUnlockEnabled " + readerUnlockEnabled + " autoUnlockRssi " + readerPriority + " touchUnlockEnabled " + readerTouchUnlockEnabled + " touchUnlockRssi " + readerDoor + "\n";
                }
            } catch (JSONException e2) {
                OpenpathLogging.e("error reloading entries and readers", e2);
            }
        }
        // Compares camera sets by element equality over the values arrays of both maps, so element
        // order matters too.
        boolean haveCamerasChanged = !Arrays.deepEquals(cameras.values().toArray(), this.cameras.values().toArray());
        // Pushes reader flags on every call, even when the change check below finds nothing new.
        for (int i2 = 0; i2 < readerNames.size(); i2++) {
            int readerId2 = readerNames.keyAt(i2);
            // Every reader id in readerNames was also put into idToPriority,
            // readerAutoUnlockEnabled and readerDoors. The defaults of get are therefore never
            // used here.
            this.readerManager.setReaderFlags(readerId2, idToPriority.get(readerId2), readerAutoUnlockEnabled.get(readerId2));
            this.readerManager.setReaderPower(readerId2, readerDoors.get(readerId2));
        }
        // Permissions are keyed by plan opal and merged across all ACU tokens. Both start false,
        // and any allow command sets one to true; a later command never clears it.
        HashMap<String, HashMap<String, Boolean>> lockdownPlanPermissions = new HashMap<>();
        try {
            // One try covers all tokens, so a malformed command stops permission collection for
            // every remaining token.
            for (int i3 = 0; i3 < this.acuTokens.size(); i3++) {
                JSONArray commands = this.acuTokens.get(this.acuTokens.keyAt(i3)).getJSONObject("token").getJSONArray("command");
                for (int j3 = 0; j3 < commands.length(); j3++) {
                    JSONObject command = commands.getJSONObject(j3);
                    if (command.has("lockdownPlanOpal")) {
                        String lockdownPlanOpal = command.getString("lockdownPlanOpal");
                        if (!lockdownPlanPermissions.containsKey(lockdownPlanOpal)) {
                            HashMap<String, Boolean> permissions = new HashMap<>();
                            permissions.put("trigger", false);
                            permissions.put("revert", false);
                            lockdownPlanPermissions.put(lockdownPlanOpal, permissions);
                        }
                        // get throws when "access" or "action" is missing, which ends the loop
                        // through the catch below.
                        if (command.get("access").equals("allow")) {
                            if (command.get("action").equals("lockdown")) {
                                lockdownPlanPermissions.get(lockdownPlanOpal).put("trigger", true);
                            } else if (command.get("action").equals("revertLockdown")) {
                                lockdownPlanPermissions.get(lockdownPlanOpal).put("revert", true);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e3) {
            OpenpathLogging.e("error reloading lockdown plan permissions", e3);
        }
        String newEndpoint = "";
        for (int i4 = 0; i4 < this.acuConfigs.size(); i4++) {
            try {
                JSONObject acuConfig2 = this.acuConfigs.get(this.acuConfigs.keyAt(i4));
                int acuId2 = acuConfig2.getInt("acuId");
                // Zones are read only for ACUs that list lockdown plans, and such an ACU must then
                // also have a "zones" array.
                if (acuConfig2.has("lockdownPlans")) {
                    for (int j4 = 0; j4 < acuConfig2.getJSONArray("zones").length(); j4++) {
                        // Maps zone id to the ACU ids that contain it, with each ACU listed once
                        // per zone.
                        if (readerGroups.get(acuConfig2.getJSONArray("zones").getJSONObject(j4).getInt("id")) == null) {
                            readerGroups.put(acuConfig2.getJSONArray("zones").getJSONObject(j4).getInt("id"), new ArrayList<>());
                        }
                        if (!readerGroups.get(acuConfig2.getJSONArray("zones").getJSONObject(j4).getInt("id")).contains(Integer.valueOf(acuId2))) {
                            readerGroups.get(acuConfig2.getJSONArray("zones").getJSONObject(j4).getInt("id")).add(Integer.valueOf(acuId2));
                        }
                    }
                    for (int i5 = 0; i5 < acuConfig2.getJSONArray("lockdownPlans").length(); i5++) {
                        JSONObject lockdownPlan = acuConfig2.getJSONArray("lockdownPlans").getJSONObject(i5);
                        String planOpal = lockdownPlan.getString("opal");
                        // Looks only at plans collected earlier in this pass, so a plan shared by
                        // several ACUs is built once from the first ACU seen.
                        boolean found = false;
                        Iterator<OpenpathLockdownPlan> it3 = lockdownPlans.iterator();
                        while (it3.hasNext()) {
                            OpenpathLockdownPlan existingPlan = it3.next();
                            if (existingPlan.opal.equals(planOpal)) {
                                found = true;
                            }
                        }
                        // Plans with neither trigger nor revert permission are left out entirely.
                        if (lockdownPlanPermissions.containsKey(planOpal)) {
                            boolean canTrigger = lockdownPlanPermissions.get(planOpal).get("trigger").booleanValue();
                            boolean canRevert = lockdownPlanPermissions.get(planOpal).get("revert").booleanValue();
                            if (canTrigger || canRevert) {
                                int id2 = lockdownPlan.getInt("id");
                                String name = lockdownPlan.getString("name");
                                int ordinal = lockdownPlan.getInt("ordinal");
                                boolean isActive = lockdownPlan.getBoolean("isActive");
                                String activeUntilString = lockdownPlan.has("activeUntil") ? lockdownPlan.getString("activeUntil") : null;
                                // A ParseException here is caught below and skips this ACU's
                                // remaining plans.
                                Date activeUntil = activeUntilString != null ? parseUtcDate(activeUntilString) : null;
                                String changedAtString = lockdownPlan.has("stateChangedAt") ? lockdownPlan.getString("stateChangedAt") : null;
                                Date stateChangedAt = changedAtString != null ? parseUtcDate(changedAtString) : null;
                                if (entryToIds.indexOfKey(id2) < 0) {
                                    entryToIds.put(id2, new ArrayList<>());
                                }
                                // Zone ids are appended for every matching occurrence of the plan,
                                // including one already found.
                                for (int j5 = 0; j5 < lockdownPlan.getJSONArray("zoneStates").length(); j5++) {
                                    entryToIds.get(id2).add(Integer.valueOf(lockdownPlan.getJSONArray("zoneStates").getJSONObject(j5).getInt("zoneId")));
                                }
                                if (!found) {
                                    OpenpathLockdownPlan lockdownPlanObject = new OpenpathLockdownPlan(id2, name, planOpal, ordinal, isActive, activeUntil, stateChangedAt, canTrigger, canRevert);
                                    newEndpoint = newEndpoint + ("lockdownPlanName " + name + " lockdownPlanId " + id2 + " lockdownPlanOpal " + planOpal + " ordinal " + ordinal + " isActive " + isActive + " canTrigger " + canTrigger + " canRevert " + canRevert) + "\n";
                                    lockdownPlans.add(lockdownPlanObject);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException | ParseException e4) {
                OpenpathLogging.e("error reloading lockdown plans", e4);
            }
        }
        // The ACU fields change only when the ACU summary does. MQTT credentials are refreshed
        // only after the first full pass, because initialized is still false during it.
        if (!this.lastAcuMapping.equals(newAcuMapping)) {
            OpenpathLogging.v("acus have changed");
            OpenpathLogging.v(newAcuMapping);
            this.acuIds = acuIds;
            this.acuOrgIds = acuOrgIds;
            this.acuHostNames = acuHostNames;
            if (this.initialized) {
                forceRefreshMqttCredentials();
            }
        }
        this.lastAcuMapping = newAcuMapping;
        // This is the only check that swaps the reader and entry fields. It compares the entry
        // summary, the reader summary and the camera set; a change in any one replaces every
        // reader and entry map together.
        if (!this.lastEntryMapping.equals(newEntryMapping) || (!this.lastCommand.equals(newCommand) || haveCamerasChanged)) {
            sendDebugMessage("updated items");
            OpenpathLogging.v("entries/readers/cameras have changed");
            OpenpathLogging.v(newEntryMapping);
            OpenpathLogging.v(newCommand);
            this.readerNames = readerNames;
            this.cameraNames = cameraNames;
            this.readerAutoUnlockEnabled = readerAutoUnlockEnabled;
            this.idToPriority = idToPriority;
            this.entryEnabled = entryEnabled;
            this.readerDoors = readerDoors;
            this.acuIdByReaderId = acuIdByReaderId;
            this.readerEntryIds = readerEntryIds;
            this.entryIds = entryIds;
            this.entryNames = entryNames;
            this.entryDescriptions = entryDescriptions;
            this.entryStates = entryStates;
            this.entryColors = entryColors;
            this.entryAcuIds = entryAcuIds;
            this.accessRestrictions = accessRestrictions;
            this.entryAllowedIds = entryAllowedIds;
            this.cameras = cameras;
            // Cleared so no later read gets config JSON built from the old maps.
            this.cachedConfigJson = null;
            // Runs after the swap above, so any field it reads already holds the new values.
            reloadItems();
            saveReaderIds();
            loadReaderUserMap();
        }
        // The summaries are stored whether or not anything changed.
        this.lastEntryMapping = newEntryMapping;
        this.lastCommand = newCommand;
        // Zone lists and plan zone ids are not part of this summary. A change in them alone leaves
        // the old readerGroups and entryToIds in place.
        if (!this.lastEndpoint.equals(newEndpoint)) {
            OpenpathLogging.v("lockdown plans have changed");
            OpenpathLogging.v(newEndpoint);
            this.readerGroups = readerGroups;
            this.entryToIds = entryToIds;
            this.lockdownPlans = lockdownPlans;
            sendLockdownPlans();
        }
        this.lastEndpoint = newEndpoint;
        // Runs on every reload, whatever changed.
        reloadUserSettings();
        // Set only at the end of a pass, so the first call never triggers the MQTT refresh above.
        if (!this.initialized) {
            this.initialized = true;
        }
    }
}
