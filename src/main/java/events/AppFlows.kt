package events

import com.brirarix.reader.account.User
import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * App-wide state that screens collect.
 */
object AppFlows {

    /**
     * The signed-in user, null while there is none.
     */
    val userFlow = MutableStateFlow<User?>(null)

    /**
     * WeChat's pay answers, whatever their errCode; the newest is replayed to a new collector.
     */
    val payFlow = MutableSharedFlow<BaseResp>(replay = 1)
}
