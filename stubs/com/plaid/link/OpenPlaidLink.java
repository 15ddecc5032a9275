/*
 * Stand-in for Plaid Link's OpenPlaidLink (com.plaid.link:sdk-core): the served SDK runs the Link flow in
 * Plaid's pages against Plaid's service, which cannot be reached here. Launched with a link token, it
 * hands back at once, as a user who signs in to Plaid's sandbox bank and picks its checking account would,
 * a LinkSuccess: a public token for that link token ("link-X" gives "public-X") and the account chosen
 * (the account id ends with the account's mask). The served SDK's result types are used as they are.
 */
package com.plaid.link;

import android.content.Context;
import android.content.Intent;
import androidx.activity.result.contract.ActivityResultContract;
import com.plaid.link.configuration.LinkTokenConfiguration;
import com.plaid.link.result.LinkAccount;
import com.plaid.link.result.LinkAccountSubtype;
import com.plaid.link.result.LinkInstitution;
import com.plaid.link.result.LinkResult;
import com.plaid.link.result.LinkSuccess;
import com.plaid.link.result.LinkSuccessMetadata;
import java.util.Collections;

public final class OpenPlaidLink extends ActivityResultContract<LinkTokenConfiguration, LinkResult> {

    @Override
    public Intent createIntent(Context context, LinkTokenConfiguration input) {
        throw new IllegalStateException("Plaid Link answers at once: nothing to start");
    }

    @Override
    public SynchronousResult<LinkResult> getSynchronousResult(Context context, LinkTokenConfiguration input) {
        String session = input.getToken().replaceFirst("^link-", "");
        LinkAccount account = new LinkAccount("plaid-checking-1111", "Plaid Checking", "1111",
                LinkAccountSubtype.DEPOSITORY.CHECKING.INSTANCE, null, null);
        LinkSuccessMetadata metadata = new LinkSuccessMetadata(new LinkInstitution("ins_109508", "First Platypus Bank"),
                Collections.singletonList(account), "session-" + session, "{}");
        return new SynchronousResult<>(new LinkSuccess("public-" + session, metadata));
    }

    @Override
    public LinkResult parseResult(int resultCode, Intent intent) {
        throw new IllegalStateException("Plaid Link answers at once: no result to read");
    }
}
