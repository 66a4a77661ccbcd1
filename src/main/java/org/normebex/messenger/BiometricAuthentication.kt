package org.normebex.messenger

import androidx.annotation.Keep
import api.ApiResult

// bio 认证信息
@Keep
data class BiometricAuthentication(val auth_mode: Int, val auth_tips: String) : ApiResult
