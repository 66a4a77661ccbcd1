/*
 * Holds the plain record classes that the LogHandler chain routes by class and turns into JSON
 * with Gson, so each property name becomes a JSON key. It also holds the country phone rule and
 * the log entry and batch shapes.
 */
package org.normebex.logstatistic

/** The statistics records that LogStatistic files, as they are written to the log (JSON). */
data class DeviceInfoLog(val clientUserId: Int, val currentTime: Int, val model: String, val platform: String, val networkOperator: String, val resolution: String, val mandatoryMemory: String, val reserveMemory: String, val time: Int)

/**
 * Filed under key 2 by StartupLogHandler, like AppOpenLog, AppInfoLog and DeviceInfoLog.
 */
data class DeviceEventLog(val state: Int, val platform: String, val softwareVersion: String, val clientId: String, val clientUserId: Int, val currentTime: Int, val deviceInfo: String, val deviceUuid: String, val timestamp: Int)

/**
 * Filed under key 12 by SettingsLogHandler, together with PhoneNumberLog.
 */
data class StatusEventLog(val platform: String, val softwareVersion: String, val clientId: String, val currentTime: Int, val clientUserId: Int, val status: Int, val timestamp: Int)

data class AppOpenLog(val platform: String, val softwareVersion: String, val clientId: String, val currentTime: Int, val clientUserId: Int, val timestamp: Int)

data class AppInfoLog(val platform: String, val softwareVersion: String, val clientId: String, val timestamp: Int)

/**
 * Filed under key 4 by ChatLogHandler.
 */
data class EventLog(val eventType: Int, val platform: String, val softwareVersion: String, val clientId: String, val clientUserId: Int, val currentTime: Int, val timestamp: Int)

/**
 * TransferLog and TrafficLog both go to key 7 through NetworkLogHandler.
 */
data class TransferLog(val platform: String, val softwareVersion: String, val clientId: String, val currentTime: Int, val clientUserId: Int, val traffic: Int, val sent: Int, val received: Int)

data class TrafficLog(val trafficType: Int, val platform: String, val softwareVersion: String, val clientId: String, val clientUserId: Int, val download: Int, val upload: Int)

data class PhoneNumberLog(val platform: String, val softwareVersion: String, val clientId: String, val number: String, val timestamp: Int)

/** A country's mobile numbers: their prefixes and lengths. */
data class CountryPhoneRule(val alpha2: String?, val alpha3: String?, val countryCode: String?, val countryName: String?, val mobileBeginWith: List<String>?, val phoneNumberLengths: List<Int>?)

/** One filed record on its way to the log endpoint: its JSON and its handler's key. */
data class LogEntry(val json: String, val key: String)

/**
 * No handler lists LogBatch or LogEntry, so passing either to the chain files nothing.
 */
data class LogBatch(val logs: List<LogEntry>)
