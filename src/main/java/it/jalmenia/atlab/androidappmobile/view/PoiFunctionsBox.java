/*
 * Shows a row of actions for one product: a like count, share, comments, bookmark and visited
 * place, each with a progress bar. The view fields, the product and the like loader must be set
 * before init, which draws icons and counts from the logged user's lists and the product. The
 * click listeners in this package read and write the package-private fields directly and call the
 * add, remove and like methods, which call services and then refresh the icons. updateOnResult
 * resumes an action after the access screen returns.
 */
package it.jalmenia.atlab.androidappmobile.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.FacebookUtils;
import it.ixvatro.ciaotrip.android.activities.CommentsActivity_;
import it.ixvatro.ciaotrip.android.model.Bookmark;
import it.ixvatro.ciaotrip.android.model.LikeDAO;
import it.ixvatro.ciaotrip.android.model.LikeLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.ixvatro.ciaotrip.android.model.VisitedPlace;
import it.jalmenia.atlab.androidappmobile.api.IBookmarksService;
import it.jalmenia.atlab.androidappmobile.api.IVisitedPlacesService;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.service.bookmarks.BookmarksService;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.service.visitedPlaces.VisitedPlacesService;
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.platform.commons.TipoRilevazione;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiFunctionsBox extends LinearLayout {
    protected static final String TAG = "PoiFunctionsBox"; 

	/**
	 * The right-hand compound drawable of this label is the thumb icon that LikeClickListener
	 * reads to pick like or unlike.
	 */
	TextView likeButton;
	ImageView shareButton;
	TextView commentButton;
	ImageView commentImage;
	/**
	 * The drawable shown here is the bookmark state that BookmarkClickListener reads, so it has to
	 * match the user's bookmarks.
	 */
	ImageView bookmarkButton;
	ImageView visitPlaceButton;
	ProgressBar likeProgress;
    ProgressBar shareProgress;
    ProgressBar commentProgress;
    ProgressBar bookmarkProgress;
    ProgressBar visitPlaceProgress;
    
	RestClient restClient;
	/**
	 * The constructor casts this to BaseActivity and the listeners cast it to FragmentActivity, so
	 * it must be both.
	 */
	Context context;
	
	Product product;
	
	/**
	 * The user that like, bookmark and visit requests act for; the listeners and updateOnResult
	 * refresh it from the logged user.
	 */
	User userAsking;
	LikeDAO loaderLike;
	
	PoiFunctionsBox _this;
	
	/**
	 * The rest client and the user are read right away, so the context must already be a
	 * BaseActivity when the view is inflated.
	 */
	public PoiFunctionsBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		BaseActivity baseActivity = (BaseActivity) context;
		restClient = baseActivity.getRestClient();
		userAsking = FUtils.getUserLogged(context);
		_this = this;
	}
	
	/**
	 * Bookmark and visited icons change only when a user is logged in; otherwise they keep what
	 * the layout gave them. The like icon, the like count and the comment count are set in every
	 * case.
	 */
	public final void init() {
		if (FUtils.isUserLogged(context)) {
			// verifico se l'utente ha già aggiunto il poi ai bookmark
			boolean hasBookmarked = false;
			// A null list counts as not bookmarked. Membership uses Bookmark.equals against a
			// probe built from product id then article id, the same probe removeBookmark uses to
			// find the bookmark id.
			List<Bookmark> bookmarks = FUtils.getUserLogged(context).getBookmarks();
			if (bookmarks != null)
				hasBookmarked = bookmarks.contains(new Bookmark(product.getId(), product.getIdArticle()));
			bookmarkButton.setImageResource((hasBookmarked) ? R.drawable.ic_rating_blue : R.drawable.ic_rating_lightblack);
			
			// verifico se l'utente ha già aggiunto il poi tra i luoghi visitati
			boolean hasVisited = false;
			List<VisitedPlace> visitedPlaces = FUtils.getUserLogged(context).getVisitedPlaces();
			if (visitedPlaces != null)
			    hasVisited = visitedPlaces.contains(new VisitedPlace(product.getId(), product.getIdArticle()));
			visitPlaceButton.setImageResource((hasVisited) ? R.drawable.ic_visited_blue : R.drawable.ic_visited);
		}
		
		setImageButtonLike();
		setLikesCount();
		
		// A negative count leaves the label unchanged; for example, 3 is shown as "3".
		if (product.getCommentsCount() >= 0)
			commentButton.setText(String.valueOf(product.getCommentsCount()));
	}
	
	/**
	 * Takes the article id first and the product id second. After the add, the whole list is
	 * reloaded into the logged user, so later checks and deletes see the server's entries and
	 * their ids. A ServiceException from either call counts as a failure for updateBookmark.
	 */
	public void addBookmark(String articoloId, String productId) {
        try {
            IBookmarksService bookmarksService = new BookmarksService(context, restClient);
            bookmarksService.addBookmark(articoloId, productId);
            List<Bookmark> bookmarks = bookmarksService.getBookmarks();
            FUtils.getUserLogged(context).setBookmarks(bookmarks);
            updateBookmark("ADD_BOOKMARK", false);
        } catch (ServiceException e) {
            Log.e(TAG, "Errore durante l'aggiunta di un bookmark", e);
            updateBookmark("ADD_BOOKMARK", true);
        }
    }

    /**
     * Finds the server-side id in the cached list before deleting by id and reloading. If the list
     * is null or nothing matches, the id stays 0 and 0 is sent to deleteBookmark.
     */
    public void removeBookmark(String articoloId, String productId) {
        try {
            long bookmarkId = 0;
            List<Bookmark> bookmarks = FUtils.getUserLogged(context).getBookmarks();
            if (bookmarks != null) {
                for (Bookmark b : bookmarks) {
                    if (b.equals(new Bookmark(productId, articoloId))) {
                        bookmarkId = b.getBookmarkId();
                        break;
                    }
                }
            }
            
            IBookmarksService bookmarksService = new BookmarksService(context, restClient);
            bookmarksService.deleteBookmark(bookmarkId);
            bookmarks = bookmarksService.getBookmarks();
            FUtils.getUserLogged(context).setBookmarks(bookmarks);
            
            updateBookmark("DELETE_BOOKMARK", false);
        } catch (ServiceException e) {
            Log.e(TAG, "Errore durante la rimozione di un bookmark", e);
            updateBookmark("DELETE_BOOKMARK", true);
        }
    }

    /**
     * Always swaps the progress bar back to the button. A successful add sets the blue icon and a
     * successful delete sets the light-black one. A failure shows a toast and leaves the icon as
     * it was, so the previous state is kept. An unknown operation only swaps the views.
     */
    public void updateBookmark(String operation, boolean hasError) {
        bookmarkButton.setVisibility(View.VISIBLE);
        bookmarkProgress.setVisibility(View.GONE);
        if (operation.equals("ADD_BOOKMARK") && !hasError) {
            bookmarkButton.setImageResource(R.drawable.ic_rating_blue);
        } else if (operation.equals("ADD_BOOKMARK") && hasError) {
            Toast.makeText(context, R.string.error_add_bookmarks, Toast.LENGTH_SHORT).show();
        } else if (operation.equals("DELETE_BOOKMARK") && !hasError) {
            bookmarkButton.setImageResource(R.drawable.ic_rating_lightblack);
        } else if (operation.equals("DELETE_BOOKMARK") && hasError) {
            Toast.makeText(context, R.string.error_delete_bookmarks, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same flow as addBookmark, recording the visit with the DIRETTA type string.
     */
    public void addVisitPlace(String articoloId, String productId) {
        try {
            IVisitedPlacesService visitedPlacesService = new VisitedPlacesService(context, restClient);
            visitedPlacesService.addVisitedPlace(articoloId, productId, TipoRilevazione.DIRETTA.toString());
            List<VisitedPlace> visitedPlaces = visitedPlacesService.getVisitedPlaces();
            FUtils.getUserLogged(context).setVisitedPlaces(visitedPlaces);
            updateVisitedPlace("ADD_VISITEDPLACE", false);
        } catch (ServiceException e) {
            Log.e(TAG, "Errore durante l'aggiunta di un poi nei posti visitati", e);
            updateVisitedPlace("ADD_VISITEDPLACE", true);
        }
    }

    /**
     * Uses the same lookup as removeBookmark: id 0 is sent when no cached visited place matches.
     */
    public void deleteVisitPlace(String articoloId, String productId) {
        try {
            long visitedPlaceId = 0;
            List<VisitedPlace> visitedPlaces = FUtils.getUserLogged(context).getVisitedPlaces();
            if (visitedPlaces != null) {
                for (VisitedPlace vp : visitedPlaces) {
                    if (vp.equals(new VisitedPlace(productId, articoloId))) {
                        visitedPlaceId = vp.getVisitedPlaceId();
                        break;
                    }
                }
            }
            IVisitedPlacesService visitedPlacesService = new VisitedPlacesService(context, restClient);
            visitedPlacesService.deleteVisitedPlace(visitedPlaceId);
            visitedPlaces = visitedPlacesService.getVisitedPlaces();
            FUtils.getUserLogged(context).setVisitedPlaces(visitedPlaces);
            updateVisitedPlace("DELETE_VISITEDPLACE", false);
        } catch (ServiceException e) {
            Log.e(TAG, "Errore durante l'aggiunta di un poi nei posti visitati", e);
            updateVisitedPlace("DELETE_VISITEDPLACE", true);
        }
    }

    /**
     * Mirrors updateBookmark, using the visited icons and the two VISITEDPLACE operation strings.
     */
    public void updateVisitedPlace(String operation, boolean hasError) {
        visitPlaceButton.setVisibility(View.VISIBLE);
        visitPlaceProgress.setVisibility(View.GONE);
        if (operation.equals("ADD_VISITEDPLACE") && !hasError) {
            visitPlaceButton.setImageResource(R.drawable.ic_visited_blue);
        } else if (operation.equals("ADD_VISITEDPLACE") && hasError) {
            Toast.makeText(context, R.string.error_add_visitedplaces, Toast.LENGTH_SHORT).show();
        } else if (operation.equals("DELETE_VISITEDPLACE") && !hasError) {
            visitPlaceButton.setImageResource(R.drawable.ic_visited);
        } else if (operation.equals("DELETE_VISITEDPLACE") && hasError) {
            Toast.makeText(context, R.string.error_delete_visitedplaces, Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Hides both the comment icon and its count; endLoadingComment shows only the count again and
	 * hides the progress bar.
	 */
	public final void startLoadingComment() {
	    commentImage.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        commentProgress.setVisibility(View.VISIBLE);
    }

    public final void endLoadingComment() {
        commentButton.setVisibility(View.VISIBLE);
        commentProgress.setVisibility(View.GONE);
    }

	public final void startLoadingBookmark() {
        bookmarkButton.setVisibility(View.GONE);
        bookmarkProgress.setVisibility(View.VISIBLE);
    }

    public final void startLoadingVisitPlace() {
        visitPlaceButton.setVisibility(View.GONE);
        visitPlaceProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the user and reruns init so the icons match the account just logged in. It acts
     * further only when resultCode is 10, picking by the request code the listeners sent: 12 like,
     * 16 comments, 18 bookmark, 22 visited place, 14 share. Any other pair only refreshes the box.
     */
    public final void updateOnResult(int requestCode, int resultCode) {
        userAsking = FUtils.getUserLogged(context);
        init();
        
        // The like is sent only if the user just loaded has not liked the product yet; otherwise a
        // toast is shown, so the count is not raised twice.
        if (resultCode == 10 && requestCode == 12 && !Utils.hasUserLiked(context, product)) { // Accesso per mettere mi piace effettuato correttamente
            likeProduct("LIKE");
        } else if (resultCode == 10 && requestCode == 12 && Utils.hasUserLiked(context, product)) {
            Toast.makeText(context, R.string.already_liked, Toast.LENGTH_SHORT).show();
            
        } else if (resultCode == 10 && requestCode == 16) { // Accesso per commentare il poi effettuato correttamente
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("POI", product);
            AndroidHelper.initiateActivity((FragmentActivity) context, CommentsActivity_.class, parameters);
        
        } else if (resultCode == 10 && requestCode == 18) { // Accesso per ratare il poi effettuato correttamente
            // Adds only when the user's bookmarks don't already contain the product. A user with
            // no bookmark list yet has none.
            if (userAsking.getBookmarks() != null && userAsking.getBookmarks().contains(new Bookmark(product.getId(), product.getIdArticle())))
                Toast.makeText(context, R.string.lbl_already_bookmarks, Toast.LENGTH_SHORT).show();
            else
                addBookmark(product.getIdArticle(), product.getId());
        
        } else if (resultCode == 10 && requestCode == 22) { // Accesso per indicare il luogo come visitato effettuato correttamente
            if (userAsking.getVisitedPlaces() != null && userAsking.getVisitedPlaces().contains(new VisitedPlace(product.getId(), product.getIdArticle())))
                Toast.makeText(context, R.string.lbl_already_visited, Toast.LENGTH_SHORT).show();
            else
                addVisitPlace(product.getIdArticle(), product.getId());
            
        } else if (resultCode == 10 && requestCode == 14) { // Accesso per condividere il poi effettuato correttamente
            // Handles the response as ShareCallback does: it restores the share button, then
            // reports error or success with a toast.
            Request.Callback callback = new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    shareProgress.setVisibility(View.GONE);
                    shareButton.setVisibility(View.VISIBLE);

                    FacebookRequestError error = response.getError();
                    if (error != null) {
                        Log.d(TAG, error.getErrorMessage());
                        Toast.makeText(context, R.string.facebook_post_ko, Toast.LENGTH_LONG).show();

                    } else {
                        String postId = null;
                        JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                        try {
                            postId = graphResponse.getString("id");
                        } catch (JSONException e) {
                            Toast.makeText(context, R.string.facebook_post_ko, Toast.LENGTH_LONG).show();
                            Log.i(TAG, "JSON error " + e.getMessage());
                        }
                        
                        Toast.makeText(context, R.string.facebook_post_ok, Toast.LENGTH_LONG).show();
                        Log.d(TAG, "Facebook - post published - postId: " + postId);
                    }
                }
            };

            String productId = product.getId();
            String title = getResources().getString(R.string.app_name);
            String caption = getResources().getString(R.string.facebook_post_caption);
            String message = product.getDescription();
            String link = Utils.getLinkProduct(productId, context);
            String image = Utils.getLinkProductImage(productId, context);
            Session session = Session.getActiveSession();
            // With no active session a null token is passed on; this path does not fall back to
            // the access screen.
            String facebookToken = session != null ? session.getAccessToken() : null;
            FacebookUtils.sharePostToFacebook(title, caption, message, link, image, facebookToken, context, callback);
        }
    }
	
	/**
	 * Any operation other than "LIKE" is sent as an unlike. The delegate is set before each
	 * request so the loader reports to productLike, which requires setLoaderLike to have run.
	 */
	final void likeProduct(String operation) {
		
		if (operation.equals("LIKE")) {
			Log.d(TAG, "Like Click!");
			initLikeLoader();
			loaderLike.like(product.getId(), userAsking);
		} else {
			Log.d(TAG, "UnLike Click!");	
			initLikeLoader();
			loaderLike.unlike(product.getId(), userAsking);
		}
	}
	
	/**
	 * On success with no error message, it updates the product in memory (count, likers, liked
	 * flag) and redraws the label. An error message is only logged, and a status other than
	 * "success" leaves everything unchanged.
	 */
	private LikeLoaderDelegate productLike = new LikeLoaderDelegate() {
		@Override
		public final void liked(String status, String error_message) {
			Log.d(TAG, "productLike  ==>  liked");
			if(error_message != null) 
				Log.d(TAG, error_message);
			else {
				if(status.equals("success")) {
					Log.d(TAG, "LIKE prodotto eseguito!");
					
					//Incremento il numero di like; a null or empty count is 0, as setLikesCount shows it
					String likes = product.getLikesCount();
					// For example, "7" becomes 8, and null or "" becomes 1. A count that is not
					// numeric makes parseInt throw.
					int num_likes_incremented = (likes == null || likes.equals("")) ? 0 : Integer.parseInt(likes);
					num_likes_incremented++;
					product.setLikesCount(String.valueOf(num_likes_incremented));
					
					//Aggiunge l'utente tra quelli che hanno messo mi piace
					product.getLikes().add(userAsking.getUsername());
					
					// The product is updated before redrawing because setLikesCount and
					// setImageButtonLike read it.
					product.setUserLiked("YES");
					setLikesCount();
					setImageButtonLike();
				}
			}
		}
		@Override
		public final void unliked(String status, String error_message) {
			Log.d(TAG, "productLike  ==>  unliked");
			if(error_message != null) 
				Log.d(TAG, error_message);
			else {
				if(status.equals("success")) {
					Log.d(TAG, "UNLIKE prodotto eseguito!");
					
					//Decremento il numero di like; a null or empty count is 0, as setLikesCount shows it
					String likes = product.getLikesCount();
					// For example, "7" becomes 6, and null or "" becomes -1, which setLikesCount
					// then shows as "-1".
					int num_likes_dec = (likes == null || likes.equals("")) ? 0 : Integer.parseInt(likes);
					num_likes_dec--;
					product.setLikesCount(String.valueOf(num_likes_dec));
					
					//Rimuove l'utente tra quelli che hanno messo mi piace
					product.getLikes().remove(userAsking.getUsername());
					
					product.setUserLiked("NO");
					setImageButtonLike();
					setLikesCount();
				}
			}
		}
	};
	
	private void initLikeLoader() {
		Log.d(TAG, "==>> initLikeLoader");
		loaderLike.setDelegate(productLike);
	}
	
	private void setLikesCount() {
		String likesLabel = "";
		
		//Aggiorno il numero di like
		if(product.getLikesCount() != null && !product.getLikesCount().equals(""))
			likesLabel = product.getLikesCount();
		else
			likesLabel = "0";
		
		likeButton.setText(likesLabel);
	}
	
	/**
	 * Uses the light-black thumb and text when Utils.hasUserLiked is false and blue otherwise; the
	 * icon goes in the right-hand slot that LikeClickListener reads.
	 */
	private void setImageButtonLike() {
		int drawableLike = 0;
		if(!Utils.hasUserLiked(context, product)) {
			drawableLike = R.drawable.ic_mipiace_lightblack;	
			likeButton.setTextColor(getResources().getColor(R.color.light_black));
		}
		else {
			drawableLike = R.drawable.ic_mipiace_blue;
			likeButton.setTextColor(getResources().getColor(R.color.blue));
		}
		
		//Settaggio icona pollice alzato o abbassato
		likeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableLike, 0); 				
	}

	/**
	 * Must be called before init. The box keeps this object and changes its like count, likers and
	 * liked flag.
	 */
	public void setProduct(Product product) {
		this.product = product;
	}

	public void setLoaderLike(LikeDAO loaderLike) {
		this.loaderLike = loaderLike;
	}

    public final TextView getCommentButton() {
        return commentButton;
    }
    
    public void setCommentButton(TextView commentButton) {
        this.commentButton = commentButton;
    }
	
}
