package com.tt.kit.networkone.model

/**
 *  @description Describe: 请求数据 Model
 */
class TTRequestData(var key: String, var value: Any)
