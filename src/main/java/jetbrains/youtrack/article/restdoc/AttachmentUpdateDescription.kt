/*
 * Returns fixed explanatory text for the update sample: which attachment properties can change,
 * and that this sample only renames the file.
 */
package jetbrains.youtrack.article.restdoc

object  AttachmentUpdateDescription: Function0<String> {
    override  fun invoke(): String {
        return "For an existing attachment, you can update only its name, visibility settings, and base64Content, if applicable. For this sample, we just re-name the attached image file."
    }
}
