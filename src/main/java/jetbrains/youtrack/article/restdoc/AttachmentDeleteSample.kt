/*
 * Fills the delete sample exchange with only the fixed request URI and sets no request or response
 * body.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

object  AttachmentDeleteSample: Function1<GapSampleCommunication, Unit> {
    override  fun invoke(sample: GapSampleCommunication): Unit {
        sample.uri(AttachmentDeleteUri)
    }
}
