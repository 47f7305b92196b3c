// Host stand-in: the predefined fields that categories name directly.
package jetbrains.charisma.keyword

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.PredefinedField

val predefinedFieldComments: IField = PredefinedField("comments")
val predefinedFieldContent: IField = PredefinedField("content")
val predefinedFieldTitle: IField = PredefinedField("summary")
