/*
 * Runs one of two coroutine bodies picked by kind: publishing a task's copy progress to
 * UploadViewModel, or asking PdfReaderViewModel's repository to raise a file's usage count. Each
 * constructor fixes kind and packs its arguments into the shared owner, total, arg and index
 * fields.
 */
package app.upload

import android.util.Log
import app.reader3.PdfReaderViewModel
import com.wellero.android.model.UsageRequest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ProgressSuspendLambda private constructor(
    @JvmField val kind: Int,
    @JvmField val owner: Any,
    @JvmField val total: Long,
    @JvmField val arg: Any,
    @JvmField val index: Int
) : suspend (CoroutineScope) -> Unit {

    constructor(copied: Ref.LongRef, total: Long, viewModel: UploadViewModel, index: Int) : this(
        0,
        copied,
        total,
        viewModel,
        index
    )

    /**
     * The amount goes into total and the file id into arg; index is unused by this kind.
     */
    constructor(viewModel: PdfReaderViewModel, fileId: String, amount: Long) : this(
        1,
        viewModel,
        amount,
        fileId,
        0
    )

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // publishes the copy progress of a task in percent
            0 -> {
                // Multiplies before dividing in Long arithmetic so the percent is not truncated
                // early; 512 bytes copied of 2048 gives 25.
                val progress = ((owner as Ref.LongRef).element * 100 / total).toInt()
                val progressStr = "copyFile progress: $progress%"
                val viewModel = arg as UploadViewModel
                viewModel.tasks[index].progress = progress
                viewModel.resultEvents.value = Pair(index, progress)
            }

            // increases the usage counter of a file
            else -> {
                (owner as PdfReaderViewModel).repository.increaseUsage(arg as String, UsageRequest(total))
                    .onFailure {
                        // A failed usage update is only logged; nothing is published.
                        Log.e("ReaderApp", "increaseUsage:$it")
                    }
            }
        }
    }
}
