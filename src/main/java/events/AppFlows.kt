package events

import com.brirarix.reader.account.User
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * App-wide state that screens collect.
 */
object AppFlows {

    /**
     * The signed-in user, null while there is none.
     */
    val userFlow = MutableStateFlow<User?>(null)
}
