/*
 * Application error for data that could not be parsed, carrying only a message.
 */
package com.brabeto.octopusframework.data

class DataParseError(message: String? = null) : ApplicationError(message)
