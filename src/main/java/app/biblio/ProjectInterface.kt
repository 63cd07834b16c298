package app.biblio

// A tap on a row of the projects drawer.
interface ProjectInterface {
    fun onProjectClick(position: Int)
}
