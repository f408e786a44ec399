package geometry

/**
 * Size of a web page's body in CSS pixels, as the page reports it.
 */
data class PageSize(val width: Float, val height: Float)
