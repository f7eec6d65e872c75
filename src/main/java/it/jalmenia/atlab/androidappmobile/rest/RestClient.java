/*
 * Declares the server's REST API for the app; AndroidAnnotations generates the implementation from
 * the @Rest, @Get and @Post annotations. Each {name} in a path is filled from the method parameter
 * with that name, and the listed converters map responses to the return types. Every request goes
 * through Interceptor, which adds the login header. The annotation gives an empty root URL, so
 * callers set it with setRootUrl before any request.
 */
package it.jalmenia.atlab.androidappmobile.rest;

import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.model.search.BussolaItems;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.PayPalPayment;
import it.jalmenia.atlab.androidappmobile.rest.bean.bookmark.BookmarksResponse;
import it.jalmenia.atlab.androidappmobile.rest.bean.comments.CommentResponse;
import it.jalmenia.atlab.androidappmobile.rest.bean.comune.ComunePreview;
import it.jalmenia.atlab.androidappmobile.rest.bean.visitedPlace.VisitedPlacesResponse;
import it.jalmenia.atlab.model.smart21.CategoryListResponse;
import it.jalmenia.atlab.platform.dto.CarnetDto;
import it.jalmenia.atlab.platform.dto.Poi;
import it.jalmenia.atlab.platform.dto.TicketPaymentCarnetDto;

import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.http.converter.xml.SourceHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "", converters = { GsonHttpMessageConverter.class, SourceHttpMessageConverter.class }, interceptors = { Interceptor.class})
public interface RestClient extends RestClientErrorHandling
{
	// Gives access to the Spring RestTemplate behind the generated methods, for settings the
	// annotations do not cover.
	RestTemplate getRestTemplate();

	void setRootUrl(String rootUrl);

	@Get(value = "/rest/getCategories/{userId}?lang={language}")
	CategoryListResponse getCategories(long userId, String language);

	// The eleven placeholders map onto the eleven parameters by name, so a parameter renamed
	// without renaming its placeholder breaks the mapping.
	@Get(value = "/rest/getResource/{userId}?lang={language}&lat={latitude}&lng={longitude}&category={category}&subscategory={subCategory}&page={page}&sort={sortOrder}&keyword={keyword}&cap={district}&status={status}")
	List<Poi> getResource(long userId, String language, double latitude, double longitude, String category, String subCategory, int page, String sortOrder, String keyword, String district, String status);
	
	@Get(value = "/rest/getBussolaItems/{userId}?lang={language}&category={category}&subscategory={subCategory}&area={area}&text={searchText}")
	BussolaItems getBussolaItems(long userId, String language, String category, String subCategory, String area, String searchText);

	@Get(value = "/rest/getComments/{poiId}?lang={language}")
	CommentResponse getComments(long poiId, String language);

	// obj is the request body, converted by the listed converters, and the call returns nothing.
	@Post(value = "/rest/comment/{poiId}/{language}")
	void addComment(long poiId, String language, Object obj);

	// param is sent as the POST body, and the response is mapped to PayPalPayment.
	@Post(value = "/rest/confirmPayment")
	PayPalPayment confirmPayment(MultiValueMap<String, Object> param);

	@Get(value = "/rest/countComments/{poiId}?lang={language}")
	CommentResponse countComments(long poiId, String language);

	// User here is the it.ixvatro.ciaotrip model type imported above, not the User in
	// model.stakeholder. The same holds for updateProfile, login and register.
	@Get(value = "/rest/getProfile/{userId}?lang={language}")
	User getProfile(long userId, String language);

	@Post(value = "/rest/updateProfile")
	User updateProfile(MultiValueMap<String, Object> param);

	@Get(value = "/rest/getCarnetsByPOI/{poiId}?lang={language}")
	List<CarnetDto> getCarnetsByPOI(long poiId, String language);

	@Post(value = "/rest/login")
	User login(MultiValueMap<String, Object> param);
	
	// Signup lives under /public rather than /rest.
	@Post(value = "/public/user/signup")
	User register(MultiValueMap<String, Object> param);
	
	@Get(value = "/rest/getTicketsList/{userId}?email={email}")
	List<TicketPaymentCarnetDto> getPaymentsByUserEmail(long userId, String email);

	@Get(value = "/rest/getVisitedPlaces/{userId}")
	VisitedPlacesResponse getVisitedPlaces(long userId);
	
	// This GET changes server state. poiId is a String and goes into the poiIds query parameter.
	@Get(value = "/rest/addVisitedPlace/{userId}?poiIds={poiId}&checkinVersion={visitDate}&checkinType={visitType}")
	void addVisitedPlace(long userId, String poiId, String visitDate, String visitType);

	@Get(value = "/rest/deleteVisitedPlace/{userId}/{visitedPlaceId}")
	void deleteVisitedPlace(long userId, long visitedPlaceId);

	@Get(value = "/rest/getPoiBookmarks/{userId}")
	BookmarksResponse getBookmarks(long userId);

	// userId fills both the path segment and the userId query parameter, and resourceType goes
	// into checkinVersion.
	@Get(value = "/rest/addPoiBookmark/{userId}?poiId={resourceId}&checkinVersion={resourceType}&userId={userId}")
	void addBookmark(long userId, String resourceId, String resourceType);

	@Get(value = "/rest/deletePoiBookmark/{userId}/{bookmarkId}")
	void deleteBookmark(long userId, long bookmarkId);

	@Get(value = "/rest/getComuneListPoi/{regionId}?lang={language}")
	List<ComunePreview> getComuneList(long regionId, String language);
	
	// Placeholders bind by name, so carnetId and userId can be declared in a different order from
	// the path.
	@Get(value = "/rest/lock/{userId}?carnetId={carnetId}&quantity={quantity}")
	CarnetDto lockCarnet(long carnetId, long userId, int quantity);
	
	// The path sits outside both /rest and /public, and the response is read as a Boolean.
	@Post(value = "/send_receipt_mail")
	public Boolean sendReceiptMail(MultiValueMap<String, Object> param);
	
}
