package cr.legend.renascenca.dao.models

/**
 * code is the account service's gender code.
 */
enum class Gender(val code: String) {
    MALE("m"),
    FEMALE("f"),
    UNDEFINED("u");

    companion object {
        /**
         * Takes a code ("m", "f", "u") or a constant's name; anything else is UNDEFINED.
         */
        fun fromCode(value: String): Gender =
            values().firstOrNull { it.code.equals(value, true) || it.name.equals(value, true) } ?: UNDEFINED
    }
}
