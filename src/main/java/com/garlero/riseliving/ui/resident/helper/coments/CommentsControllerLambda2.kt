package com.garlero.riseliving.ui.resident.helper.coments

import android.content.Intent
import android.net.Uri
import com.garlero.riseliving.utils.models.UriPath
import com.garlero.riseliving.utils.writeUriToFile
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.UUID

class CommentsControllerLambda2(private val intent: Intent, private val controller: CommentsController): ObservableOnSubscribe<Any> {
    override fun subscribe(t: ObservableEmitter<Any>) {
        // A fresh UUID per call gives each copied image a distinct file name.
        val fileName = UUID.randomUUID().toString() + ".jpg"
        // With no data uri or a null copy result nothing is emitted, and onComplete is never
        // called, so the stream never completes.
        intent.data?.let { uri ->
            writeUriToFile(
                controller.context,
                uri,
                "from_picker",
                fileName
            )?.let { file ->

                // Remember the copied file so it is tracked with the other temporary photos.
                if (!controller.tempPhotos.containsKey(file.absolutePath)) {
                    controller.tempPhotos[file.absolutePath] = file
                }

                //Build a UriPath with the file path and uri of the copied photo.
                val uriFile = UriPath()
                uriFile.path = file.absolutePath
                // The emitted uri points at the local copy, not the picker's content uri.
                uriFile.uri = Uri.fromFile(file)

                //t.onNext is the reactive mechanism to notify the .subscribe method that the process
                //of file and uri extraction has ended
                t.onNext(uriFile)
            }
        }
    }
}
