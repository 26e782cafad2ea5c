package app.resources

/** The glyph color, under the setter name the icon builders' callers use. */
fun FontIconDrawable.Builder.setColor3(color: Int) {
    this.color = color
}

/** The glyph size in dp, under the setter name the icon builders' callers use. */
fun FontIconDrawable.Builder.setSizeDp(sizeDp: Int) {
    this.sizeDp = sizeDp
}
