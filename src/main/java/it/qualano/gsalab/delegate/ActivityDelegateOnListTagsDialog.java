/*
 * Callback a host activity implements to receive the tags chosen in TagListDialog.
 */
package it.qualano.gsalab.delegate;

import it.jalmenia.atlab.androidappmobile.model.search.Tag;

import java.util.List;

public interface ActivityDelegateOnListTagsDialog {
    void onReturnTagsDialog(List<Tag> item);
}
