package app.views

/**
 * Three views of a screen in untyped slots; kind tells which screen filled them (16: the tag
 * drawer's root, header binding and tag list).
 */
class FragmentTagListBinding(val first: Any?, val second: Any?, val third: Any?, val kind: Int)
