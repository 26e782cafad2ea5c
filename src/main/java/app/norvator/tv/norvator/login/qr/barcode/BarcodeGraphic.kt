package app.norvator.tv.norvator.login.qr.barcode

/** The graphic of one detected code, under the name the scanning screen imports. */
typealias BarcodeGraphic = app.qr.BarcodeGraphic
