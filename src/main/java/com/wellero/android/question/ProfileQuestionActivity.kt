/*
 * Builds a profile questionnaire screen: two spinners (professional identity and information
 * source), two auto-complete fields, skip and submit buttons, and observers on three view model
 * LiveData streams. Every handler is one of a few external classes built with this activity and an
 * integer, so one class can serve several widgets. The index fields and lists are public, so code
 * outside the activity can read or write them. Inside onCreate, the lists must be filled before
 * the adapters are built, because each adapter maps item names from them.
 */
package com.wellero.android.question

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.ArrayAdapter
import app.backnav.FunctionObserver
import androidx.lifecycle.ViewModelProvider
import app.binding.ActivityProfileBinding
import app.profile.ProfileClickListener
import app.profile.ProfileQuestionCallback
import app.profile.ProfileSpinnerListener
import app.userquestion.UserQuestionViewModel
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import com.wellero.android.model.SpinnerItem

class ProfileQuestionActivity : BaseActivity() {

    companion object {
        /**
         * Matches the value of the first "not_select" entry in both lists and the starting value
         * of both index fields.
         */
        const val NOT_SELECTED = 0
    }

    lateinit var userQuestionViewModel: UserQuestionViewModel
    lateinit var binding: ActivityProfileBinding

    /**
     * Both fields start at 0, equal to NOT_SELECTED.
     */
    var professionalIdentityIndex = 0
    var informationSourceIndex = 0

    /**
     * Each SpinnerItem pairs a display name with a number. List order sets the spinner order, but
     * the numbers are not contiguous: the item at position 6 carries 9 (researcher), and "other"
     * carries 19.
     */
    lateinit var professionalIndentityList: List<SpinnerItem>
    lateinit var informationSourceList: List<SpinnerItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A provider scoped to this activity returns the same view model instance across
        // configuration changes.
        userQuestionViewModel = ViewModelProvider(this)[UserQuestionViewModel::class.java]
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // 设置带灰色描边的圆角背景
        val originalDrawable = getDrawable(R.drawable.rounded_rectangle) as? GradientDrawable
        // The stroke width is in pixels. If the drawable is not a GradientDrawable, the safe cast
        // yields null and the root background is set to null.
        originalDrawable?.setStroke(2, getColor(R.color.gray))
        binding.root.background = originalDrawable

        // 将SpinnerItem列表、索引与view绑定
        professionalIndentityList = arrayOf(
            SpinnerItem(getString(R.string.not_select), 0),
            SpinnerItem(getString(R.string.undergraduate_student), 1),
            SpinnerItem(getString(R.string.graduate_student), 2),
            SpinnerItem(getString(R.string.phd_student), 3),
            SpinnerItem(getString(R.string.post_doc), 4),
            SpinnerItem(getString(R.string.university_lecturer), 5),
            SpinnerItem(getString(R.string.researcher), 9),
            SpinnerItem(getString(R.string.other), 19),
        ).toList()
        // These values step by 10, so position 3 carries 30, and "other" carries 100.
        informationSourceList = arrayOf(
            SpinnerItem(getString(R.string.not_select), 0),
            SpinnerItem(getString(R.string.zhihu), 10),
            SpinnerItem(getString(R.string.little_red_book), 20),
            SpinnerItem(getString(R.string.bilibli), 30),
            SpinnerItem(getString(R.string.wechat), 40),
            SpinnerItem(getString(R.string.friend_recommend), 50),
            SpinnerItem(getString(R.string.search_engine), 60),
            SpinnerItem(getString(R.string.other), 100),
        ).toList()

        // 添加下拉列表适配器
        binding.professionalIdentity.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, professionalIndentityList.map { it.name }).apply {
            // Specify the layout to use when the list of choices appears
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // The same listener class serves both spinners and differs only by the integer: 0 here, 1
        // for informationSource.
        binding.professionalIdentity.onItemSelectedListener =
            ProfileSpinnerListener(this, 0)
        binding.informationSource.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, informationSourceList.map { it.name }).apply {
            // Specify the layout to use when the list of choices appears
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        binding.informationSource.onItemSelectedListener =
            ProfileSpinnerListener(this, 1)
        // The callback class is shared across five uses with distinct integers: 1 and 0 for the
        // two text fields, then 2, 3 and 4 for the observers below.
        binding.institutionAutoComplete.setOnTextChangedCallback(
            ProfileQuestionCallback(
                this,
                1
            )
        )
        binding.researchAutoComplete.setOnTextChangedCallback(
            ProfileQuestionCallback(
                this,
                0
            )
        )

        // Skip and submit share one click listener class, told apart by 0 and 1.
        binding.skipButton.setOnClickListener(
            ProfileClickListener(
                this,
                0
            )
        )
        binding.submitButton.setOnClickListener(
            ProfileClickListener(
                this,
                1
            )
        )

        // Observing with this activity as owner ties delivery to its lifecycle. Each
        // FunctionObserver wraps a callback and passes the same second argument, 2.
        userQuestionViewModel.userAutoCompleteListLiveData.observe(this, FunctionObserver(
            ProfileQuestionCallback(
                this, 2
            ),
            2
        ))
        userQuestionViewModel.institutionAutoCompleteListLiveData.observe(this, FunctionObserver(
            ProfileQuestionCallback(
                this, 3
            ),
            2
        ))
        // Submit results arrive through a callback with integer 4.
        userQuestionViewModel.submitResultLiveData.observe(this, FunctionObserver(
            ProfileQuestionCallback(
                this, 4
            ),
            2
        ))
    }
}
