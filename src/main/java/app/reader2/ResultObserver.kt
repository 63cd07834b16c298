/*
 * Reacts to the values that MetaTabFragment observes, using a caller number fixed at construction
 * to choose the branch and the cast for the input. A share or update error shows a long toast from
 * its message resource. A share success opens a plain-text share chooser, and an update success
 * swaps in the returned biblio. Translate responses write the translated title or abstract into
 * the binding, and tag results re-render or prune the biblio chip group. Branches 2 to 4 read
 * metaTab.binding, so they expect the fragment's view to exist.
 */
package app.reader2

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.util.AppUtils
import com.google.android.material.chip.ChipGroup
import com.wellero.android.R
import com.wellero.android.model.Biblio
import com.wellero.android.model.BiblioShare
import com.wellero.android.model.TagType
import com.wellero.android.model.TranslateAction
import com.wellero.android.model.TranslateActionEnum
import app.result.Error
import app.result.Result
import app.result.Success

/**
 * An input of the wrong type for the chosen caller fails its cast with a ClassCastException.
 */
class ResultObserver(private val metaTab: MetaTabFragment, private val caller: Int) : Function1<Any,Unit> {
    override fun invoke(input: Any) {
        when(caller){
            0 -> {
                val r = input as Result
                when(r) {
                    is Error -> {
                        // If the fragment is detached, context is null and no toast is shown.
                        metaTab.context?.let {
                            Toast.makeText(
                                it,
                                it.getString(r.messageId),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is Success<*> -> {
                        // The share_url is appended to a fixed web prefix and then formatted into
                        // R.string.shareUrlInfo.
                        val biblioShare = r.value as BiblioShare
                        val sendIntent: Intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            val shareUrl =
                                "https://www.reader-app.example/web" + biblioShare.share_url
                            putExtra(
                                Intent.EXTRA_TEXT,
                                metaTab.getString(R.string.shareUrlInfo,shareUrl)
                            )
                        }
                        metaTab.startActivity(Intent.createChooser(sendIntent, metaTab.getString(R.string.share)))
                    }
                    else -> {}
                }
            }
            1 -> {
                val r = input as Result
                when(r) {
                    is Error -> {
                        metaTab.context?.let {
                            Toast.makeText(
                                it,
                                it.getString(r.messageId),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is Success<*> -> {
                        // Assigns only when the value differs by equals, so an unchanged biblio is
                        // not written back.
                        if (r.value != metaTab.readerViewModel.biblio)
                            metaTab.readerViewModel.biblio = r.value as Biblio
                    }
                    else -> {}
                }
            }
            2 -> {
                // Used as a statement, this cast smart-casts input to TranslateAction for the rest
                // of the branch.
                input as TranslateAction
                if (input.action == TranslateActionEnum.TranslateResponse) {
                    val binding = metaTab.binding
                    val translateBinding = binding.abstractTranslate
                    val newLabel = binding.volume
                    val abstractBinding = binding.extraBinding
                    when(input.type){
                        "meta_title" -> {
                            // An empty response changes nothing, so the title offer stays visible.
                            if (input.data.isNotEmpty()) {
                                newLabel.text = input.data
                                newLabel.visibility = View.VISIBLE
                                // Hiding the title offer here matches onViewCreated, which keeps
                                // it hidden once translated_title is set.
                                abstractBinding.root.visibility = View.GONE
                                metaTab.readerViewModel.biblio.translated_title = input.data
                                // Sent as a one-entry map, the same way BiblioRatingListener sends
                                // importance.
                                metaTab.readerViewModel.setTranslationMap(linkedMapOf(Pair("translated_title", input.data)))
                            }
                        }
                        "meta_abstract" -> {
                            if (input.data.isNotEmpty()) {
                                // The translated abstract is only displayed; unlike the title, it
                                // is not stored on the biblio or sent to the view model.
                                AppUtils.showTranslatedText(
                                    binding.metaAbstract,
                                    metaTab.getString(R.string.meta_abstract),
                                    input.data, translateBinding
                                )
                                translateBinding.root.visibility = View.GONE
                            }
                        }
                    }

                }

            }
            3 -> {
                val r = input as Result
                when(r) {
                    is Error -> {}
                    is Success<*> -> {
                        // Pair.first is the tag type; only Biblio tags touch this chip group,
                        // which is rebuilt from biblio.tags.
                        if((r.value as Pair<*,*>).first == TagType.Biblio){
                            AppUtils.renderTags(metaTab.requireContext(), metaTab.binding.tagGroup, metaTab.readerViewModel.biblio.tags)
                        }
                    }
                    else -> {}
                }
            }
            else -> {
                val r = input as Result
                when(r) {
                    is Error -> {}
                    is Success<*> -> {
                        if((r.value as Pair<*,*>).first == TagType.Biblio){
                            val tagGroup: ChipGroup = metaTab.binding.tagGroup
                            // Pair.second is the removed tag's id, which is compared with each
                            // chip's tag cast to Int.
                            val tagId = (r.value as Pair<*,*>).second as Int
                            for(i in 0 until tagGroup.childCount){
                                val tagView = tagGroup.getChildAt(i)
                                if(tagView is TextView && tagId == tagView.tag as Int) tagGroup.removeView(tagView)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

}
