/*
 * Documents the REST API for article attachments as one lambda that ArticleAttachmentRestDoc hands
 * to the GapDocContainer constructor. With the container as receiver, the lambda first describes
 * each ArticleAttachment property inline, with sample defaults, read-only flags and texts. It then
 * describes the Article::attachments sub-resource and its five operations. Next it names the same
 * entity and sub-resource again, taking texts, property references and operation setups from
 * builders elsewhere in the package, so a wording change may be needed in both places.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.gaprest.ArticleAttachment
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/**
 * Adds no members, so everything the container holds comes from articleAttachmentRestDocRoot.
 */
class ArticleAttachmentRestDoc : GapDocContainer(
    articleAttachmentRestDocRoot
)

/**
 * The docs@ label lets nested blocks pass this container through this@docs, because a bare this
 * there names the innermost builder instead.
 */
internal val articleAttachmentRestDocRoot: GapDocContainer.() -> Unit = docs@{
  entity<ArticleAttachment> {
    doc {
      """
      Represents a file that is attached to an article.
      """.trimIndent()
    }
    property(ArticleAttachment::visibility) {
      doc {
        """
        Visibility settings for the attachment.
        """.trimIndent()
      }
    }
    property(ArticleAttachment::url) {
      // default_ supplies the sample value shown for the property; trimIndent drops the blank
      // first and last lines of the raw string, leaving just the text.
      default_ {
        """
        https://files.example/attachment
        """.trimIndent()
      }
      doc {
        """
        Example: Link URL.
        """.trimIndent()
      }
    }
    property(ArticleAttachment::comment) {
      default_ {
        """
        Sample Link comment.
        """.trimIndent()
      }
      // Flagged read-only, like created, updated, removed, mimeType, id, author and metaData; url,
      // charset, name, extension, size and visibility carry no such flag here.
      readOnly { true }
      doc {
        """
        """.trimIndent()
      }
    }
    property(ArticleAttachment::created) {
      default_ {
        """
        981173106000
        """.trimIndent()
      }
      readOnly { true }
      doc {
        """
        The timestamp when the attachment was created.
        """.trimIndent()
      }
    }
    property(ArticleAttachment::updated) {
      default_ {
        """
        1354093106000
        """.trimIndent()
      }
      readOnly { true }
      doc {
        """
        The timestamp when the attachment was last updated.
        """.trimIndent()
      }
    }
    property(ArticleAttachment::removed) {
      default_ {
        """
        false
        """.trimIndent()
      }
      readOnly { true }
      doc {
        """
        Indicates whether the attachment is removed.
        """.trimIndent()
      }
    }
    property(ArticleAttachment::mimeType) {
      default_ {
        """
        text/html
        """.trimIndent()
      }
      readOnly { true }
      doc {
        """
        The MIME type of the file.
        """.trimIndent()
      }
    }
    property(ArticleAttachment::charset) {
      default_ {
        """
        utf-8
        """.trimIndent()
      }
      // trimIndent removes only the indent shared by every non-blank line, so the second and third
      // lines keep their extra leading spaces after trimming.
      doc {
        """
        The character encoding of the file. For binary files, this is always blank. 
                For text files, such as those that have a MIME type that begins with text/, such as text/plain or text/richtext, 
                this is always utf-8.
        """.trimIndent()
      }
    }
    property(ArticleAttachment::id) {
      default_ {
        """
        0-0
        """.trimIndent()
      }
      readOnly { true }
      doc {
        """
        The database ID.
        """.trimIndent()
      }
    }
    // author, like visibility, name, extension, size and metaData, gets no default_ value.
    property(ArticleAttachment::author) {
      readOnly { true }
      doc {
        """
        The ID and full name of the person who created the article attachment.
        """.trimIndent()
      }
    }
    property(ArticleAttachment::name) {
      doc {
        """
        """.trimIndent()
      }
    }
    property(ArticleAttachment::extension) {
      doc {
        """
        The extension of the file based on the mimeType of the file. Can be one of: avi, bmp, css, csv, doc, docx, flv, gif, xls, xlsx, html, jpg, mov, mpg, pdf, png, ppt, pptx, psd, rtf, tiff, txt, wmv, wps, xhtml, xml.
        """.trimIndent()
      }
    }
    property(ArticleAttachment::size) {
      doc {
        """
        The size of the file in bytes.
        """.trimIndent()
      }
    }
    property(ArticleAttachment::metaData) {
      readOnly { true }
      doc {
        """
        The metadata about the article attachment.
        """.trimIndent()
      }
    }
  }
  /**
   * First description of the sub-resource: each operation block adds its parameters and texts
   * inline.
   */
  subResource(Article::attachments) {
    doc {
      """
      The attachments of the article.
      """.trimIndent()
    }
    val attachmentIdDescription = "The database ID of the attachment."
    getAll {
      // Receives the outer container via this@docs, together with a key naming this operation's
      // fields text.
      fieldsParameter(this@docs, """this.findAll.fields""")
      parameter("""query""", """Parameters for filtering the list.""", required = false)
    }
    create {
      returnDoc { """The newly created attachment.""" }
    }
    get {
      fieldsParameter(this@docs, """this.get.fields""")
      parameter("""attachmentId""", attachmentIdDescription, required = true)
    }
    update {
      fieldsParameter(this@docs, """this.update.fields""")
      parameter("""attachmentId""", attachmentIdDescription, required = true)
    }
    delete {
      parameter("""attachmentId""", attachmentIdDescription, required = true)
    }
  }
  // The module's own texts, permissions and samples for the same entity and sub-resource.
  entity<ArticleAttachment> {
    // Called here, so a fresh builder lambda from ArticleAttachmentRestDocBlock supplies the
    // entity's main text.
    doc(ArticleAttachmentRestDocBlock())
    property(articleAttachmentId) { doc(IdDoc) }
    property(ArticleAttachmentNameProperty) { doc(ArticleAttachmentNameDescription) }
    property(ArticleAttachmentAuthorProperty) { doc(ArticleAttachmentAuthorDescription) }
    property(ArticleAttachmentArticleProperty) { doc(ArticleAttachmentArticleDescription) }
    property(ArticleAttachment::comment) { doc(ArticleAttachmentCommentDescription) }
    property(ArticleAttachmentCreatedProperty) { doc(ArticleAttachmentCreatedDescription) }
    // articleAttachmentUpdated refers to ArticleAttachment::updated; its text adds that the value
    // is in milliseconds at UTC.
    property(articleAttachmentUpdated) { doc(ArticleAttachmentUpdatedDoc()) }
    // articleAttachmentSize is ArticleAttachment::size, so this targets the same property as the
    // first block, with ArticleAttachmentSizeDoc's text.
    property(articleAttachmentSize) { doc(ArticleAttachmentSizeDoc()) }
    property(articleAttachmentExtension) { doc(ArticleAttachmentExtensionDoc()) }
    property(articleAttachmentCharset) { doc(ArticleAttachmentCharsetDoc()) }
    property(articleAttachmentMimeType) { doc(MimeTypeDoc) }
    property(articleAttachmentMetaData) { doc(ImageDimensionsDoc) }
    property(articleAttachmentRemoved) { doc(RemovedDoc) }
    property(articleAttachmentDraft) { doc(DraftDoc) }
    property(articleAttachmentUrl) { doc(UrlDoc) }
    property(articleAttachmentVisibility) { doc(VisibilityDoc) }
  }
  subResource(Article::attachments) {
    doc(ArticleAttachmentResourceDescription)
    // A separate copy of the same text, scoped to this block, so changing one leaves the other
    // unchanged.
    val attachmentIdDescription = "The database ID of the attachment."
    // Each operation now takes a prebuilt setup; getAll, get and update also receive the container
    // via this@docs, while delete receives only the ID text.
    getAll(GetAllAttachmentsDoc(this@docs))
    create(AddAttachmentDoc)
    get(AttachmentGetSetup(attachmentIdDescription, this@docs))
    update(AttachmentUpdateSetup(attachmentIdDescription, this@docs))
    delete(AttachmentDeleteSetup(attachmentIdDescription))
  }
}
