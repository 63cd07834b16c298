package app.reader2

// Lets the highlight rows reach the tab that shows them (its view models, its child fragments).
class HighlightsTabCallback(val fragment: HighlightsTabFragment)
