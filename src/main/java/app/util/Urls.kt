package app.util

import http.RequestBuilder

/** The Kotlin form of AppConfig.createRequest: {apiUrl}{version}/{path}?... */
fun getUrl(path: String, version: String = AppConfig.DEFAULT_VERSION): RequestBuilder =
    AppConfig.createRequest(path, version)
