// Host stand-in: a search query the parser refused; answered with 400, the message and the errors.
package jetbrains.charisma.parser.search

import jetbrains.youtrack.context.SearchContext
import javax.ws.rs.BadRequestException

class ParseErrorException(val errors: List<String>, val context: SearchContext, val field: String, message: String) :
    BadRequestException("$message: ${errors.joinToString("; ")}")
