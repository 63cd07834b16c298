/*
 * Turns an inflated view into its typed binding object for the eleven layouts listed in the static
 * table. That table converts a layout resource id into a small local code. getDataBinder switches
 * on the code and checks the root view's tag against the expected "layout/<name>_0" string. For
 * seven layouts it then hands the view straight to the binding's constructor. For the other four
 * it first collects the child views through Views.map, clears their marker tags, stores the
 * binding on the root and triggers a first bind; merge roots, tag lookup and BR names give 0 or
 * null.
 */
package com.ixriDex.app;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wellero.android.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.BiblioBinding;
import app.ui.binding.BiblioItemBinding;
import app.ui.binding.FigureItemBinding;
import app.ui.binding.FigureItemBinding2;
import app.ui.binding.HighlightBinding;
import app.ui.binding.HighlightItemBinding;
import app.ui.binding.ItemBindingImpl;
import app.ui.binding.PaperDetailBinding;
import app.ui.binding.PaperInfoBinding;
import app.ui.binding.ProjectItemBinding;
import app.ui.binding.ReferenceItemBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a key it does not hold, so 0
   * can stand for a layout this mapper does not know.
   */
  private static final int LAYOUT_BIBLIOLISTITEM = 1;

  private static final int LAYOUT_FIGURELISTITEM = 2;

  private static final int LAYOUT_FRAGMENTEDITHIGHLIGHT = 3;

  private static final int LAYOUT_FRAGMENTMETATAB = 4;

  private static final int LAYOUT_FRAGMENTPAPERDETAIL = 5;

  private static final int LAYOUT_FRAGMENTSHOWFIGURE = 6;

  private static final int LAYOUT_HIGHLIGHTLISTITEM = 7;

  private static final int LAYOUT_PAPERLISTITEM = 8;

  private static final int LAYOUT_PROJECTLISTITEM = 9;

  private static final int LAYOUT_REFERENCELISTITEM = 10;

  private static final int LAYOUT_TABLECITESORE_ROW = 11;

  /**
   * Keyed by layout resource id; the initial capacity of 11 matches the eleven entries put in
   * below.
   */
  public static final SparseIntArray layoutIdToCode = new SparseIntArray(11);

  static {
    // A layout missing from this table falls through getDataBinder to null even if the switch has
    // a case for its code.
    layoutIdToCode.put(R.layout.biblio_list_item, LAYOUT_BIBLIOLISTITEM);
    layoutIdToCode.put(R.layout.figure_list_item, LAYOUT_FIGURELISTITEM);
    layoutIdToCode.put(R.layout.fragment_edit_highlight, LAYOUT_FRAGMENTEDITHIGHLIGHT);
    layoutIdToCode.put(R.layout.fragment_meta_tab, LAYOUT_FRAGMENTMETATAB);
    layoutIdToCode.put(R.layout.fragment_paper_detail, LAYOUT_FRAGMENTPAPERDETAIL);
    layoutIdToCode.put(R.layout.fragment_show_figure, LAYOUT_FRAGMENTSHOWFIGURE);
    layoutIdToCode.put(R.layout.highlight_list_item, LAYOUT_HIGHLIGHTLISTITEM);
    layoutIdToCode.put(R.layout.paper_list_item, LAYOUT_PAPERLISTITEM);
    layoutIdToCode.put(R.layout.project_list_item, LAYOUT_PROJECTLISTITEM);
    layoutIdToCode.put(R.layout.reference_list_item, LAYOUT_REFERENCELISTITEM);
    layoutIdToCode.put(R.layout.table_citesore_row, LAYOUT_TABLECITESORE_ROW);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // The capacity only sizes the backing array; the list goes back empty, so no other mapper is
    // consulted.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters' mapper (databinding-adapters, not served here) maps no layout of this app.
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.paper_list_item maps to 8 and reaches the paper_list_item case; an id not
    // in the table yields 0, skips the whole block and returns null.
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag is an error, not an unknown layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BIBLIOLISTITEM: {
          // The tag must match exactly, including the _0 suffix; equals is called on the constant,
          // so a tag that is not a String fails the check and reaches the
          // IllegalArgumentException.
          if ("layout/biblio_list_item_0".equals(tag)) {
            // These first seven layouts pass the whole view to the constructor, which is left to
            // find its own children; no flags are set and no tags are cleared here.
            return new BiblioItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for biblio_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FIGURELISTITEM: {
          if ("layout/figure_list_item_0".equals(tag)) {
            return new FigureItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for figure_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITHIGHLIGHT: {
          if ("layout/fragment_edit_highlight_0".equals(tag)) {
            return new HighlightItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_highlight is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMETATAB: {
          if ("layout/fragment_meta_tab_0".equals(tag)) {
            return new BiblioBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_meta_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAPERDETAIL: {
          if ("layout/fragment_paper_detail_0".equals(tag)) {
            return new PaperDetailBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_paper_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHOWFIGURE: {
          if ("layout/fragment_show_figure_0".equals(tag)) {
            return new FigureItemBinding2(view);
          }
          throw new IllegalArgumentException("The tag for fragment_show_figure is invalid. Received: " + tag);
        }
        case  LAYOUT_HIGHLIGHTLISTITEM: {
          if ("layout/highlight_list_item_0".equals(tag)) {
            return new HighlightBinding(view);
          }
          throw new IllegalArgumentException("The tag for highlight_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PAPERLISTITEM: {
          if ("layout/paper_list_item_0".equals(tag)) {
            // map the child views, clear their binding tags and schedule the first bind
            Object[] bindings = Views.map(view, 6, PaperInfoBinding.viewIds);
            TextView fourthText = (TextView) bindings[4];
            TextView secondText = (TextView) bindings[2];
            TextView fifthText = (TextView) bindings[5];
            TextView firstText = (TextView) bindings[1];
            TextView thirdText = (TextView) bindings[3];
            // The constructor takes the TextViews in its own order (slots 4, 2, 5, 1, 3), so the
            // locals and the constructor parameters must be changed together.
            PaperInfoBinding binding = new PaperInfoBinding(view, fourthText, secondText, fifthText, firstText, thirdText);
            // All bits are set first while the tags are being cleared; the value is replaced by 2L
            // under the lock before invalidateAll runs.
            binding.dirtyFlags = -1L;
            ((LinearLayout) bindings[0]).setTag(null);
            binding.authorsView.setTag(null);
            binding.containerTitleView.setTag(null);
            binding.titleView.setTag(null);
            binding.datePartsView.setTag(null);
            // Index 0 holds the view whose tag ends in _0, the root checked above, and its plain
            // tag was just cleared. The binding is now reachable from the view only through this
            // R.id.dataBinding keyed tag, and passing the same view here again hits the "view must
            // have a tag" error.
            view.setTag(R.id.dataBinding, binding);
            // The flags are written while holding the binding's own monitor, and only then does
            // invalidateAll schedule the first bind.
            synchronized (binding) {
              binding.dirtyFlags = 2L;
            }
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for paper_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PROJECTLISTITEM: {
          if ("layout/project_list_item_0".equals(tag)) {
            // Five slots: 0 is the root LinearLayout, 1 and 2 are TextViews, 3 an ImageView and 4
            // a ProgressBar.
            Object[] bindings = Views.map(view, 5, ProjectItemBinding.viewIds);
            ImageView imageView = (ImageView) bindings[3];
            LinearLayout rootLayout = (LinearLayout) bindings[0];
            ProgressBar progressBar = (ProgressBar) bindings[4];
            TextView secondText = (TextView) bindings[2];
            TextView firstText = (TextView) bindings[1];
            ProjectItemBinding binding = new ProjectItemBinding(view, rootLayout, secondText, firstText);
            // Same start-up order as paper_list_item: all flags set, tags cleared, binding stored
            // on the root, flags set to 2L under the lock, then invalidateAll.
            binding.dirtyFlags = -1L;
            binding.expandLayout.setTag(null);
            binding.countView.setTag(null);
            binding.nameView.setTag(null);
            // Stores the binding on the root view under R.id.dataBinding, as setRootTag does.
            view.setTag(R.id.dataBinding, binding);
            synchronized (binding) {
              binding.dirtyFlags = 2L;
            }
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for project_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_REFERENCELISTITEM: {
          if ("layout/reference_list_item_0".equals(tag)) {
            Object[] bindings = Views.map(view, 6, ReferenceItemBinding.viewIds);
            TextView thirdText = (TextView) bindings[3];
            TextView firstText = (TextView) bindings[1];
            TextView fourthText = (TextView) bindings[4];
            TextView fifthText = (TextView) bindings[5];
            TextView secondText = (TextView) bindings[2];
            // Same six slots as paper_list_item, but this constructor takes the TextViews in the
            // order 3, 1, 4, 5, 2.
            ReferenceItemBinding binding = new ReferenceItemBinding(view, thirdText, firstText, fourthText, fifthText, secondText);
            binding.dirtyFlags = -1L;
            ((LinearLayout) bindings[0]).setTag(null);
            binding.authorsView.setTag(null);
            binding.containerTitleView.setTag(null);
            binding.datePartsView.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            synchronized (binding) {
              binding.dirtyFlags = 2L;
            }
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for reference_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TABLECITESORE_ROW: {
          if ("layout/table_citesore_row_0".equals(tag)) {
            // No viewIds table is passed for this row. Its root at index 0 is a TableRow,
            // not a LinearLayout.
            Object[] bindings = Views.map(view, 6, null);
            // With a null viewsWithIds table only views that carry binding tags are found, so each
            // of the five TextView slots depends on a tag in the layout.
            TextView secondText = (TextView) bindings[2];
            TextView fifthText = (TextView) bindings[5];
            TextView fourthText = (TextView) bindings[4];
            TextView thirdText = (TextView) bindings[3];
            TextView firstText = (TextView) bindings[1];
            ItemBindingImpl binding = new ItemBindingImpl(view, secondText, fifthText, fourthText, thirdText, firstText);
            // This binding keeps its flags in pendingFlags rather than dirtyFlags, with the same
            // -1L, then 2L sequence.
            binding.pendingFlags = -1L;
            binding.titleView.setTag(null);
            ((TableRow) bindings[0]).setTag(null);
            binding.authorView.setTag(null);
            binding.dateView.setTag(null);
            binding.containerView.setTag(null);
            binding.countView.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            synchronized (binding) {
              binding.pendingFlags = 2L;
            }
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for table_citesore_row is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id not in layoutIdToCode; the switch has no default, but every code
    // put in the table has a case.
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of this app has a merge root.
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // Always 0, so this mapper never turns a tag string back into a layout id.
    return 0;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Always null: no BR id gets a name from this mapper.
    return null;
  }

  // ViewDataBinding.mapBindings is protected, so the lookups above reach it through a subclass.
  private abstract static class Views extends ViewDataBinding {
    /**
     * Being abstract, the class is never instantiated and serves only to host map; the super call
     * passes nulls and 0 because ViewDataBinding has no constructor without arguments.
     */
    private Views() {
      super(null, null, 0);
    }

    /**
     * Passes no DataBindingComponent and no include table; count sets the size of the returned
     * array, and viewsWithIds, when given, lets views without binding tags be found by their ids.
     */
    static Object[] map(View view, int count, SparseIntArray viewsWithIds) {
      return mapBindings(null, view, count, null, viewsWithIds);
    }
  }
}
