/*
 * Supplies the Paging library with a project's biblios, fetched through the shared API client.
 * load requests one page by number and derives the neighbouring keys from the server's total
 * count. getRefreshKey finds the page nearest the scroll anchor, so a refresh resumes there.
 */
package paging

import android.util.Log

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.wellero.android.model.Biblio

import app.network.ClientHolder

/**
 * Loads the biblios of a project (biblioId) and tag (sourceId) in fixed pages of 10, keyed by a
 * 1-based page number.
 */
class BiblioPagingSource(private val biblioId: Int,
                         private val sourceId: Int?
) : PagingSource<Int, Biblio>() {
    private val pageSize = 10

    override fun getRefreshKey(state: PagingState<Int, Biblio>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val anchorPage = state.closestPageToPosition(anchorPosition) ?: return null
        // The anchor page's own number is one past its prevKey, or one before its nextKey. For
        // example, prevKey 2 gives 3, and a first page with nextKey 2 gives 1.
        return anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
    }

    override suspend fun load(params: LoadParams<Int>): PagingSource.LoadResult<Int, Biblio> {
        return try {
            val nextPage = params.key ?: 1
            val biblios = ClientHolder.instance.api().getBiblios(biblioId, sourceId, nextPage, pageSize, false, null, false, null)
            // With size 10 and count 25, page 3 reaches 30, so 30 >= 25 marks it last and nextKey
            // becomes null. A count of 0 makes page 1 the last page.
            val isLastPage = (nextPage * pageSize >= biblios.paginator.count)
            val prevKey = if (nextPage == 1) null else nextPage - 1
            val nextKey = if (isLastPage) null else nextPage + 1
            LoadResult.Page(
                    data = biblios.results,
                    prevKey = prevKey,
                    nextKey =  nextKey
            )
        } catch (exception: Exception) {
            Log.e("ReaderApp", "BiblioPagingDataSource load:${exception}")
            return LoadResult.Error(exception)
        }
    }
}
