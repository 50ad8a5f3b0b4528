/*
 * Version fixed at 1.9.0 by its only constructor and packed into one integer code, which drives
 * comparison, equality and hashing alike.
 */
package app.util

public class SemanticVersion : Comparable<SemanticVersion> {
    public val major: Int
    public val minor: Int
    public val patch: Int
    private val code: Int

    public constructor() {
        this.major = 1
        this.minor = 9
        this.patch = 0
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Each part gets one byte: 1.9.0 packs to 65536 + 2304 + 0 = 67840.
        code = (major shl 16) or (minor shl 8) or patch
    }

    /**
     * Codes lie in 0..16777215, so the difference cannot overflow; a negative result means this
     * version is older.
     */
    public override fun compareTo(other: SemanticVersion): Int =
        this.code - other.code

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SemanticVersion) return false
        return code == other.code
    }

    override fun hashCode(): Int = code

    override fun toString(): String = "$major.$minor.$patch"

    public companion object {
        public val CURRENT_VERSION: SemanticVersion = SemanticVersion()
    }

}
