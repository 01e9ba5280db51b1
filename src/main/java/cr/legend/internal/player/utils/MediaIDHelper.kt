package cr.legend.internal.player.utils

/**
 * Media ids carry their browse categories and the music id: "category/subcategory|musicId".
 */
object MediaIDHelper {
    private const val CATEGORY_SEPARATOR = "/"
    private const val LEAF_SEPARATOR = "|"

    fun createMediaID(musicID: String?, vararg categories: String?): String {
        val categoryPath = categories.joinToString(CATEGORY_SEPARATOR)
        return if (musicID != null) categoryPath + LEAF_SEPARATOR + musicID else categoryPath
    }
}
