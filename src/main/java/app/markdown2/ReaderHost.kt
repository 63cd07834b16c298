package app.markdown2

// The reader screen as the markdown page's messages reach it (MarkdownView.jsMessageListener).
interface ReaderHost
