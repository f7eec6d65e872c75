package it.ixvatro.android.listview.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmenia.atlab.androidappmobile.gal.R;

/**
 * ListViewFooter. Mostra le viste nel footer di una ListView
 */
public class ListViewFooter extends LinearLayout {
    /**
     * The view shown by the state of loading completed.
     * */
    private View mLoadingCompletedView;
    /**
     * The view shown by the state of loading.
     * */
    private View mLoadingView;
    /**
     * The view shown by the state when the list or grid is empty.
     * */
    private View mEmptyView;
    /**
     * The TextView that is used when the list is empty.
     * */
    private TextView mEmptyTextView;

    /**
     * Code-only constructor; it passes null attributes to the XML constructor so both paths share
     * one setup.
     */
    public ListViewFooter(Context context) {

        this(context, null);
    }

    /**
     * Constructor used when the footer is declared in a layout file.
     */
    public ListViewFooter(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates list_footer straight into this LinearLayout (attachToRoot is true), so the lookups
     * below search the footer's own children.
     */
    private void initViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_footer, this, true);

        mEmptyView = findViewById(R.id.empty_view);
        mLoadingView = findViewById(R.id.loading_view);
        mLoadingCompletedView = findViewById(R.id.loading_completed_view);
        mEmptyTextView = (TextView) findViewById(R.id.tv_empty);
    }

    /**
     * False makes the view INVISIBLE rather than GONE, so it keeps its space in the footer. A null
     * Boolean throws on unboxing.
     */
    public final void showEmptyView(Boolean state) {

        mEmptyView.setVisibility((state) ? View.VISIBLE : View.INVISIBLE);
    }

    public final void showLoadingView(Boolean state) {

        mLoadingView.setVisibility((state) ? View.VISIBLE : View.INVISIBLE);
    }

    public final void showLoadingCompletedView(Boolean state) {

        mLoadingCompletedView.setVisibility((state) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setEmptyListTextView(int message_empty_list) {

        mEmptyTextView.setText(message_empty_list);
    }
}
