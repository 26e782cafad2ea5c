package screenutils

/** These pixels in dp (see [DateUtils2.pxToDp]). */
fun Int.pxToDp(): Int = DateUtils2.pxToDp(this)
