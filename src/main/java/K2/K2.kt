/*
 * Declares holders for a task completion source and a nullable token, plus a status-and-token
 * result pair.
 */
package K2

import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource

class TaskForwarder(@JvmField val source: TaskCompletionSource<Any?>)

class TokenResponse(@JvmField val token: String?)

data class TokenResult(val status: Status, val token: String?)
