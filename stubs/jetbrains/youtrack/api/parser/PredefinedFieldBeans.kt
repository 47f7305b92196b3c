// Host stand-in: the predefined fields that categories look up as beans by name.
package jetbrains.youtrack.api.parser

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class PredefinedFieldBeans {
    @Bean fun predefinedFieldCommentText(): IField = PredefinedField("comment text")
    @Bean fun predefinedFieldProject(): IField = PredefinedField("project")
    @Bean fun predefinedFieldTag(): IField = PredefinedField("tags")
    @Bean fun predefinedFieldVisibleTo(): IField = PredefinedField("visible to")
    @Bean fun predefinedFieldAttachments(): IField = PredefinedField("attachments")
    @Bean fun predefinedFieldAttachmentName(): IField = PredefinedField("attachment name")
    @Bean fun predefinedFieldAttachmentText(): IField = PredefinedField("attachment text")
}
