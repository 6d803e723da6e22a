package com.mf.sdk.bean

/**
 * What the game receives on login: the SDK account's uid and token, and the login type ("6" Facebook, "8" Google).
 */
class UserInfo(val uid: String, val token: String, val openType: String)
