/*
 * Wraps two unrelated jobs in one Realm transaction, and the classId set by the secondary
 * constructors picks which one execute runs. The dropdown constructor (classId 1) makes execute
 * subscribe the dropdown's text changes to a handler built from the list and question. The
 * category constructor (classId 0) deletes the stored rows for that amenityCategoryId and copies
 * the new items in. Fields second and third are untyped and are cast back in execute according to
 * classId.
 */
package com.garlero.riseliving.ui.util.data

import android.widget.AutoCompleteTextView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.DropdownBinders

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject

/**
 * Either replaces the amenities of a category in local DB, or subscribes to text changes of a dropdown
 */
class AmenityOrDropdownTransaction private constructor(
    private val classId: Int,
    private val list: ArrayList<*>,
    private val second: Any,
    private val third: Any
) : Realm.Transaction {
    /**
     * Stores 1, with the question in second and the view in third.
     */
    constructor(view: AutoCompleteTextView, list: ArrayList<*>, questionItem: Questions) : this (1,list,questionItem,view)
    /**
     * Stores 0, with categoryId in second and list, the items to save, in third; list2 only
     * supplies the type to query.
     */
    constructor(categoryId: String, list2: ArrayList<*>, list: ArrayList<*>) : this (0,list2,categoryId,list)

    override fun execute(realm: Realm) {
        when(classId){
            1->{
                RxTextView.textChanges(third as AutoCompleteTextView)
                    .subscribe(DropdownBinders.onTextChanged(list, (second as Questions))::invoke)
            }
            else->{
                second as String
                third as ArrayList<*>
                // list must be non-empty with a RealmObject first, and that object's class picks
                // the table.
                realm.where((list[0] as RealmObject).javaClass).equalTo("amenityCategoryId", second)
                    .findAll()
                    .deleteAllFromRealm()
                for (obj in third) {
                    // Skips entries that are not Realm objects or are no longer valid.
                    if (obj is RealmObject && obj.isValid) {
                        realm.copyToRealmOrUpdate(obj as RealmModel)
                    }
                }
            }
        }
    }
}
