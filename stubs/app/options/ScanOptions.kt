/* Part of the stand-in for the device-scan licence service: the request options. */
package app.options

class ScanOptions
