/*
 * Implements RestClient by making one HTTP call per method through a single shared RestTemplate
 * and turning each JSON reply into a model object. Every method sets an Accept header of
 * application/json and puts its arguments into a map keyed by placeholder name. It then appends a
 * path template to rootUrl and lets the template expand the placeholders before returning the
 * decoded body. GET methods carry all data in the URL, while POST methods either send a
 * MultiValueMap body or put ids in the query and send no body. All methods share one failure rule:
 * a RestClientException goes to restErrorHandler when one is set, and the method then returns
 * null; otherwise the exception propagates.
 */
package it.jalmenia.atlab.androidappmobile.rest;

import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.converter.json.AtlabMappingJackson2HttpMessageConverter;
import it.jalmenia.atlab.androidappmobile.model.search.BussolaItems;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.PayPalPayment;
import it.jalmenia.atlab.androidappmobile.rest.bean.bookmark.BookmarksResponse;
import it.jalmenia.atlab.androidappmobile.rest.bean.comments.CommentResponse;
import it.jalmenia.atlab.androidappmobile.rest.bean.comune.ComunePreview;
import it.jalmenia.atlab.androidappmobile.rest.bean.visitedPlace.VisitedPlacesResponse;
import it.jalmenia.atlab.androidappmobile.rest.java.util.List_CarnetDto;
import it.jalmenia.atlab.androidappmobile.rest.java.util.List_ComunePreview;
import it.jalmenia.atlab.androidappmobile.rest.java.util.List_Poi;
import it.jalmenia.atlab.androidappmobile.rest.java.util.List_TicketPaymentCarnetDto;
import it.jalmenia.atlab.model.smart21.CategoryListResponse;
import it.jalmenia.atlab.platform.dto.CarnetDto;
import it.jalmenia.atlab.platform.dto.Poi;
import it.jalmenia.atlab.platform.dto.TicketPaymentCarnetDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Every request reads the mutable fields below, so changing rootUrl, the handler or the template's
 * converters affects all later calls on the same instance.
 */
public final class RestClient_
    implements it.jalmenia.atlab.androidappmobile.rest.RestClient
{

    /**
     * One template serves every method, and its converter list decides how request bodies are
     * written and how replies are decoded.
     */
    private org.springframework.web.client.RestTemplate restTemplate;

    /**
     * Each path is joined to this prefix by plain concatenation, and every path starts with '/'. A
     * root that ends in '/' therefore gives a doubled slash. With the initial empty value, the
     * request URL is only the path, with no scheme or host.
     */
    private String rootUrl;

    /**
     * When this is null, exceptions are rethrown to the caller. When it is set, they are reported
     * to it and then swallowed.
     */
    private org.androidannotations.api.rest.RestErrorHandler restErrorHandler;

    {
        // The instance initializer runs before the constructor body. These four converters are
        // appended after any that the RestTemplate constructor already registered. Spring uses the
        // first converter in list order that can handle a given type and media type, so reordering
        // or inserting converters can change which one writes a body or decodes a reply.
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Can write the MultiValueMap bodies sent by register, login, updateProfile,
        // sendReceiptMail and confirmPayment.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        // Decodes the application/json replies into the response classes, unless a converter
        // earlier in the list claims the type first.
        restTemplate.getMessageConverters().add(new AtlabMappingJackson2HttpMessageConverter());
        restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
    }

    public RestClient_() {
    }

    /**
     * Returns the live template, so converters or interceptors added through it apply to every
     * method of this client.
     */
    public org.springframework.web.client.RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Must be called before the first request, since every URL is built from this value at call
     * time.
     */
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * Passing null brings back the rethrow behaviour for all later calls.
     */
    public void setRestErrorHandler(org.androidannotations.api.rest.RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * Sends a GET with companyId and locale filled into the query by name. The order of the put
     * calls does not matter because expansion looks each value up in the map. For example,
     * companyId 10 and locale "it" give "/v1/public/categories?companyId=10&locale=it" after
     * rootUrl.
     */
    public CategoryListResponse getCategories(long companyId, String locale) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("locale", locale);
        urlVariables.put("companyId", companyId);
        // Stays null when the handler swallows an exception. This and a reply with no body are the
        // two ways the method returns null.
        CategoryListResponse result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/v1/public/categories?companyId={companyId}&locale={locale}"), HttpMethod.GET, requestEntity, CategoryListResponse.class, urlVariables).getBody();
        } catch (RestClientException e) {
            // Only RestClientException is caught. Other runtime exceptions bypass the handler and
            // always reach the caller, such as the IllegalArgumentException raised when a
            // placeholder has no entry in the map.
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                // Rethrown unchanged, so the caller sees the original exception subclass, for
                // example an HTTP status error from the template's error handling.
                throw (e);
            }
        }
        return result;
    }

    /**
     * Both ids become path segments. For example, companyId 10 and poiId "42" give
     * "/list_carnet/10/42".
     */
    public List<CarnetDto> getCarnetsByPOI(long companyId, String poiId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("poiId", poiId);
        urlVariables.put("companyId", companyId);
        List<CarnetDto> result = null;
        try {
            // A class literal cannot carry a type argument, so the named List_CarnetDto type, a
            // subtype of List<CarnetDto>, gives the JSON converter the element type it needs to
            // build CarnetDto objects.
            result = restTemplate.exchange(rootUrl.concat("/list_carnet/{companyId}/{poiId}"), HttpMethod.GET, requestEntity, List_CarnetDto.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Looks up one user by companyId and emailAddress in the query. Any failure swallowed by the
     * handler comes back as null rather than as an empty User.
     */
    public User getProfile(long companyId, String emailAddress) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("emailAddress", emailAddress);
        urlVariables.put("companyId", companyId);
        User result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/public/user/getProfile?companyId={companyId}&emailAddress={emailAddress}"), HttpMethod.GET, requestEntity, User.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Sends eleven caller arguments plus three fixed values to the resource listing, and decodes
     * the reply through List_Poi to get typed Poi elements.
     */
    public List<Poi> getResource(long companyId, String locale, double lat, double lng, String type, String comune, int radius, String user, String profile, String nationality, String tags) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("tags", tags);
        // idRoute, start and end are always sent as -1, so this method never asks for a specific
        // route or a page window.
        urlVariables.put("idRoute", -1L);
        urlVariables.put("locale", locale);
        urlVariables.put("lng", lng);
        urlVariables.put("type", type);
        urlVariables.put("nationality", nationality);
        urlVariables.put("start", -1);
        urlVariables.put("radius", radius);
        urlVariables.put("companyId", companyId);
        // The map key is "comune", but the template sends the value under the query name
        // "municipalities", so renaming one side without the other leaves a placeholder
        // unresolved.
        urlVariables.put("comune", comune);
        urlVariables.put("user", user);
        // lat and lng are doubles expanded through their string form. So 45.0 is sent as "45.0",
        // and a value below 0.001, such as 0.00001, is sent in exponent form as "1.0E-5".
        urlVariables.put("lat", lat);
        urlVariables.put("end", -1);
        urlVariables.put("profile", profile);
        List<Poi> result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/public/content/listResources?companyId={companyId}&locale={locale}&lat={lat}&lng={lng}&type={type}&municipalities={comune}&radius={radius}&start={start}&end={end}&user={user}&profile={profile}&nationality={nationality}&idRoute={idRoute}&tags={tags}"), HttpMethod.GET, requestEntity, List_Poi.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * orderByAsc is always true, so the path ends in ".../{companyId}/{locale}/true". The reply is
     * decoded through List_ComunePreview to get typed elements.
     */
    public List<ComunePreview> getComuneList(long companyId, String locale) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("orderByAsc", true);
        urlVariables.put("locale", locale);
        urlVariables.put("companyId", companyId);
        List<ComunePreview> result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/public/content/listMunicipalities/{companyId}/{locale}/{orderByAsc}"), HttpMethod.GET, requestEntity, List_ComunePreview.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * The request carries only companyId and no user argument.
     */
    public VisitedPlacesResponse getVisitedPlaces(long companyId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("companyId", companyId);
        VisitedPlacesResponse result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/v1/private/visited_places?companyId={companyId}"), HttpMethod.GET, requestEntity, VisitedPlacesResponse.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    public List<TicketPaymentCarnetDto> getPaymentsByUserEmail(long companyId, String email) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("email", email);
        urlVariables.put("companyId", companyId);
        List<TicketPaymentCarnetDto> result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/list_carnet_all_by_user/{companyId}/{email}/"), HttpMethod.GET, requestEntity, List_TicketPaymentCarnetDto.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Uses the public comments endpoint with no paging values. getComments uses the private
     * endpoint and adds start and end.
     */
    public CommentResponse countComments(long companyId, String articleId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("companyId", companyId);
        urlVariables.put("articleId", articleId);
        CommentResponse result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/v1/public/comments?companyId={companyId}&articleId={articleId}"), HttpMethod.GET, requestEntity, CommentResponse.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Sends a GET whose three values are all path segments. For example, companyId 10, carnetId 5
     * and quantity 2 give "/lock_carnet/10/5/2". Each call sends its own request, and nothing here
     * merges repeated calls.
     */
    public CarnetDto lockCarnet(long companyId, long carnetId, int quantity) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("quantity", quantity);
        urlVariables.put("companyId", companyId);
        urlVariables.put("carnetId", carnetId);
        CarnetDto result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/lock_carnet/{companyId}/{carnetId}/{quantity}"), HttpMethod.GET, requestEntity, CarnetDto.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Sends start 0 and end -1 with the article id, so the range is fixed and callers cannot page
     * through comments with this method.
     */
    public CommentResponse getComments(long companyId, String articleId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("start", 0);
        urlVariables.put("companyId", companyId);
        urlVariables.put("end", -1);
        urlVariables.put("articleId", articleId);
        CommentResponse result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/v1/private/comments?companyId={companyId}&articleId={articleId}&start={start}&end={end}"), HttpMethod.GET, requestEntity, CommentResponse.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Fetches bookmarks for companyId only. The reply decodes into a single BookmarksResponse
     * rather than a List_ type.
     */
    public BookmarksResponse getBookmarks(long companyId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("companyId", companyId);
        BookmarksResponse result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/v1/private/bookmarks?companyId={companyId}"), HttpMethod.GET, requestEntity, BookmarksResponse.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Six values are expanded into the query by name. listType picks which item list the endpoint
     * returns, and locale goes last in the URL.
     */
    public BussolaItems getBussolaItems(long companyId, String listType, String user, String profile, String nationality, String locale) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("nationality", nationality);
        urlVariables.put("locale", locale);
        urlVariables.put("listType", listType);
        urlVariables.put("companyId", companyId);
        urlVariables.put("user", user);
        urlVariables.put("profile", profile);
        BussolaItems result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/public/content/listBussolaItems?companyId={companyId}&listType={listType}&user={user}&profile={profile}&nationality={nationality}&locale={locale}"), HttpMethod.GET, requestEntity, BussolaItems.class, urlVariables).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * The caller's MultiValueMap is the request body. No content type is set here, so the
     * converter that writes the map chooses it. No URL variables are used, so the exchange
     * overload without a variable map is called.
     */
    public User register(MultiValueMap<String, Object> params) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(params, httpHeaders);
        User result = null;
        try {
            // Only the path is appended to rootUrl. All signup data travels in the body, never in
            // the URL.
            result = restTemplate.exchange(rootUrl.concat("/public/user/signup"), HttpMethod.POST, requestEntity, User.class).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * text is declared as Object. Its body is written by the first converter that accepts its
     * runtime type, so a String and a bean can go out with different content types. Only companyId
     * and articleId go into the query.
     */
    public void addComment(long companyId, String articleId, Object text) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(text, httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("companyId", companyId);
        urlVariables.put("articleId", articleId);
        try {
            // Passing null as the response type means the reply body is never decoded, and the
            // ResponseEntity is discarded. An error status still ends up as a RestClientException
            // under the rule shared by all methods.
            restTemplate.exchange(rootUrl.concat("/v1/private/comments/add?companyId={companyId}&articleId={articleId}"), HttpMethod.POST, requestEntity, null, urlVariables);
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
    }

    /**
     * Sends a POST with an empty body. Both ids travel only in the query, so the bookmark is
     * chosen entirely by the URL.
     */
    public void deleteBookmark(long companyId, long bookmarkId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("bookmarkId", bookmarkId);
        urlVariables.put("companyId", companyId);
        try {
            restTemplate.exchange(rootUrl.concat("/v1/private/bookmarks/delete?companyId={companyId}&bookmarkId={bookmarkId}"), HttpMethod.POST, requestEntity, null, urlVariables);
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
    }

    /**
     * Works like register: a form-style body built from params, and the reply decoded into User.
     * It returns null if the handler swallows a failure.
     */
    public User updateProfile(MultiValueMap<String, Object> params) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(params, httpHeaders);
        User result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/public/user/updateProfile"), HttpMethod.POST, requestEntity, User.class).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Returns a boxed Boolean, which is null when the handler swallows a failure or the reply has
     * no body. Callers that unbox it must allow for null.
     */
    public Boolean sendReceiptMail(MultiValueMap<String, Object> params) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(params, httpHeaders);
        Boolean result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/send_receipt_mail"), HttpMethod.POST, requestEntity, Boolean.class).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Credentials travel in the params body rather than the URL. The authenticated User is decoded
     * from the JSON reply.
     */
    public User login(MultiValueMap<String, Object> params) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(params, httpHeaders);
        User result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/public/user/authenticate"), HttpMethod.POST, requestEntity, User.class).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Sends the caller's params as the body and decodes the reply into a PayPalPayment. The result
     * is null under the same conditions as every other method.
     */
    public PayPalPayment confirmPayment(MultiValueMap<String, Object> params) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(params, httpHeaders);
        PayPalPayment result = null;
        try {
            result = restTemplate.exchange(rootUrl.concat("/confirm_payment_carnet"), HttpMethod.POST, requestEntity, PayPalPayment.class).getBody();
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return result;
    }

    /**
     * Sends a POST with no body, and the reply is ignored. articleId and productId are both sent
     * as query values.
     */
    public void addBookmark(long companyId, String articleId, String productId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("companyId", companyId);
        urlVariables.put("articleId", articleId);
        urlVariables.put("productId", productId);
        try {
            restTemplate.exchange(rootUrl.concat("/v1/private/bookmarks/add?companyId={companyId}&articleId={articleId}&productId={productId}"), HttpMethod.POST, requestEntity, null, urlVariables);
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
    }

    /**
     * Mirrors deleteBookmark: an empty POST whose target id travels only in the query, with the
     * reply left unread.
     */
    public void deleteVisitedPlace(long companyId, long visitedPlaceId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("visitedPlaceId", visitedPlaceId);
        urlVariables.put("companyId", companyId);
        try {
            restTemplate.exchange(rootUrl.concat("/v1/private/visited_places/delete?companyId={companyId}&visitedPlaceId={visitedPlaceId}"), HttpMethod.POST, requestEntity, null, urlVariables);
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
    }

    /**
     * Sends four query values, with tipoRilevazione passed through exactly as given. Like the
     * other void POSTs, it reads no reply body, so success is shown only by no exception being
     * thrown.
     */
    public void addVisitedPlace(long companyId, String articleId, String productId, String tipoRilevazione) {
        HttpHeaders httpHeaders = new HttpHeaders();
        List<MediaType> mediaTypesList = new ArrayList<MediaType>();
        mediaTypesList.add(MediaType.parseMediaType("application/json"));
        httpHeaders.setAccept(mediaTypesList);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("tipoRilevazione", tipoRilevazione);
        urlVariables.put("companyId", companyId);
        urlVariables.put("articleId", articleId);
        urlVariables.put("productId", productId);
        try {
            restTemplate.exchange(rootUrl.concat("/v1/private/visited_places/add?companyId={companyId}&articleId={articleId}&productId={productId}&tipoRilevazione={tipoRilevazione}"), HttpMethod.POST, requestEntity, null, urlVariables);
        } catch (RestClientException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
    }

}
