package app.extras

/** [Extras] implementation initialized with the entries of another [Extras] */
class DefaultExtras(initialExtras: Extras = ExtrasDefaults.EMPTY): Extras() {
    init {
        // Adds every entry of initialExtras, so the new instance starts with them.
        values += initialExtras.values
    }
}
