package app.dialog.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A fragment base that builds its content view once and keeps it, so the same instance comes back
 * whenever the fragment's view is created again. initViews and initData run only on the first
 * onViewCreated, guarded by isViewInitialized. isVisibleToUser follows hide/show, pause and resume
 * so subclasses can check it. The order is: onCreateView calls createContentView only while
 * rootView is null, then onViewCreated runs the two init hooks once.
 */
abstract class BaseViewFragment : Fragment() {
    // 用于确保子类的 initViews 和 initData 方法只在 View 第一次创建时执行
    private var isViewInitialized = false
    
    // 用于存储已创建的 View，确保 onCreateView 多次调用时也能返回同一个 View 实例
    private var rootView: View? = null

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 如果 rootView 还未被创建，才调用 createContentView 来创建它
        if (rootView == null) {
            // After the first call the view stays in rootView for the fragment's lifetime, so
            // later calls, such as after a back-stack return, skip inflation.
            rootView = createContentView(inflater, container, savedInstanceState)
        }
        // 始终返回同一个 View 实例
        return rootView!!
    }
    
    /**
     * Starts true, becomes false when hidden or paused, and becomes true again on resume or when
     * shown.
     */
    protected var isVisibleToUser = true;

    final override fun onHiddenChanged(hidden: Boolean) {
        isVisibleToUser = !hidden;
    }

    /**
     * Not final, so a subclass that overrides it must call super or the flag stays stale.
     */
    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
    }

    override fun onResume() {
        super.onResume()
        isVisibleToUser = true;
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 只有在 View 第一次初始化时才执行 initViews 和 initData
        if (!isViewInitialized) {
            // initViews runs before initData. The flag is set only after both return, so if either
            // throws, both run again on the next view creation.
            initViews(view)
            initData()
            isViewInitialized = true
        }
    }
    
    /**
     * 子类必须实现此方法来创建其内容视图
     */
    protected abstract fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    /**
     * 子类实现此方法来初始化视图组件
     */
    protected abstract fun initViews(view: View)

    /**
     * 子类实现此方法来初始化数据
     */
    protected abstract fun initData()

}
