package app.norvator.tv.norvator.login.qr.ui

/** Thrown when the preview is started on a device without a camera. */
class CameraNotFoundException : Exception("No camera on this device")
