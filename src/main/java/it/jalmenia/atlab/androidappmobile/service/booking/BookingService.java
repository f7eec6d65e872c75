/*
 * Booking operations over the REST client: listing carnets for a point of interest, locking carnet
 * quantities, confirming a PayPal payment, sending a receipt mail and listing a user's payments.
 * It also counts, locally, the tickets still available on a date. Carnet lists and per-email
 * payment lists go through CacheManager with one shared expiry, and confirmPayment drops the
 * payer's cached list. Each remote call is timed with start and end, and maps
 * ResourceAccessException to CONNECTION_PROBLEM and any other exception to GENERIC_ERROR.
 */
package it.jalmenia.atlab.androidappmobile.service.booking;

import android.content.Context;

import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.PayPalPayment;
import it.jalmenia.atlab.androidappmobile.service.AbstractService;
import it.jalmenia.atlab.androidappmobile.service.cache.CacheManager;
import it.jalmenia.atlab.androidappmobile.service.exception.EErrorCode;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;
import it.jalmenia.atlab.platform.dto.CarnetDto;
import it.jalmenia.atlab.platform.dto.TicketDto;
import it.jalmenia.atlab.platform.dto.TicketPaymentCarnetDto;
import it.jalmenia.atlab.platform.dto.enums.FrequencyEnum;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResourceAccessException;

public final class BookingService extends AbstractService {
	
	private String carnetListKey;
	
	private String carnetListUserKey;
	
	private long cacheExpireCarnetList;

	public BookingService(Context c, RestClient restClient)
			throws ServiceException {
		
		super(c, restClient);
		
		try {
			String bookingRestUrl = PropertiesUtil.getBookingRestServicesUrl(context);
			// Replaces the root URL set by the superclass, so it must run after super; booking
			// calls go to the booking path under the same base URL.
			restClient.setRootUrl(restServicesBaseUrl + bookingRestUrl);
			
			carnetListKey = PropertiesUtil.getProperty(c, R.string.atlab_service_booking_list_key, null);
			carnetListUserKey = PropertiesUtil.getProperty(c, R.string.atlab_service_booking_list_user_key, null);
			
			// Falls back to -1 when the property is absent. Only IOException becomes
			// ServiceException here, so a non-numeric value escapes as NumberFormatException.
			cacheExpireCarnetList = Long.valueOf(PropertiesUtil.getProperty(c, R.string.atlab_service_booking_list_expire, "-1"));
		} catch (IOException e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
		
	}
	
	public final List<CarnetDto> getCarnetsByPOIId(String poiId) throws ServiceException{
		
		try {
			
			start();
			
			List<CarnetDto> result;
			
			// carnetListKey is a format string filled with companyId and poiId, so each company
			// and point of interest gets its own entry. A null key makes String.format throw,
			// which is reported as GENERIC_ERROR.
			String cacheKey = String.format(carnetListKey, companyId, poiId);
			result = (List<CarnetDto>) cacheManager.retrieve(cacheKey);
			// A miss triggers the remote call and stores its result under the same key with the
			// shared expiry.
			if(result == null){
				result = restClient.getCarnetsByPOI(companyId, poiId);
				cacheManager.put(cacheKey, result, cacheExpireCarnetList);
			}
			
			end("getCarnetByPOI");
			
			return result;
			
		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e){
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
		
	}
	
	public final CarnetDto lockCarnet(long carnetId, int quantity) throws ServiceException{
		
		try {
			
			start();
			
			// Not cached: every lock goes to the server.
			CarnetDto result = restClient.lockCarnet(companyId, carnetId, quantity);
			
			end("lockCarnet");
			
			return result;
			
		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e){
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
		
	}
	
	public final PayPalPayment confirmPayment(String paymentId, long carnetId, int quantity, long articleId, long userId, String userEmail, String date) throws ServiceException{
		
		try {
			
			start();
			
			// Numbers are sent as strings in an ordered multi-value form map.
			MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
			params.add("payPalpaymentId", paymentId);
			params.add("carnetId", String.valueOf(carnetId));
			params.add("quantity", String.valueOf(quantity));
			params.add("articleId", String.valueOf(articleId));
			params.add("companyId", String.valueOf(companyId));
			params.add("userId", String.valueOf(userId));
			params.add("userEmail", userEmail);
			params.add("date", date);
			
			// The cache entry is removed only after the server call returns; if the call throws,
			// the cached list stays.
			PayPalPayment result = restClient.confirmPayment(params);
			
			// The user payment list is cached per email. Dropping it after a payment makes the
			// next getPaymentsByUser call refetch.
			cacheManager.remove(carnetListUserKey + "_" + userEmail);
			
			end("confirmPayment");
			
			return result;
			
		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e){
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
		
	}

	/**
	 * Computes availability locally from the carnet's sold-ticket maps, with no remote call and no
	 * ServiceException wrapping. A null frequency or map raises NullPointerException directly, and
	 * end is then never called.
	 */
	public final int countTicketAvaiableByDate(CarnetDto carnetDto, Date date) {
		
		start();
		
		int ticketNumber = carnetDto.getTicketsNumber();
		
		int ticketsAvaible = ticketNumber;
		// For NESSUNO the full ticketsNumber is returned with no sold-ticket lookup.
		if (carnetDto.getFrequencyDto().getId() == FrequencyEnum.NESSUNO.getValue()) {
			ticketsAvaible = ticketNumber;
		} else if (carnetDto.getFrequencyDto().getId() == FrequencyEnum.GIORNALIERO
				.getValue()) {
			Map<String, List<TicketDto>> ticketSoldByDateMap = carnetDto
					.getTicketDtoSoldByDateMap();
			// The key is date.toString(), so a CarnetDate yields its formatted pattern while a
			// plain Date yields Date's default text. With 10 tickets and 3 sold under that key, 7
			// remain.
			List<TicketDto> soldTicketsList = ticketSoldByDateMap.get(date
					.toString());
			// A missing entry leaves the full count.
			if (soldTicketsList != null)
				ticketsAvaible = ticketNumber - soldTicketsList.size();

		} else {

			// Other frequencies index sold tickets by the value of a Calendar field of the date.
			int calendarType = 0;
			Map<Integer, List<TicketDto>> ticketSoldByCalendarRangeMap = carnetDto
					.getTicketDtoSoldByCalendarRangeMap();

			if (carnetDto.getFrequencyDto().getId() == FrequencyEnum.SETTIMANALE
					.getValue()) {
				calendarType = Calendar.WEEK_OF_YEAR;
			} else if (carnetDto.getFrequencyDto().getId() == FrequencyEnum.MENSILE
					.getValue()) {
				// Calendar.MONTH is zero-based, so a date in March looks up key 2.
				calendarType = Calendar.MONTH;
			} else if (carnetDto.getFrequencyDto().getId() == FrequencyEnum.ANNUALE
					.getValue()) {
				calendarType = Calendar.YEAR;
			}

			// Uses the default time zone and locale, which also decide how WEEK_OF_YEAR is
			// numbered.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int calendarRange = calendar.get(calendarType);
			List<TicketDto> soldTicketsList = ticketSoldByCalendarRangeMap
					.get(calendarRange);

			if (soldTicketsList != null)
				ticketsAvaible = ticketNumber - soldTicketsList.size();
		}
		end("countTicketAvaiableByDate");
		return ticketsAvaible;
		
	}
	
	/**
	 * localeParam is sent as given, separate from the service's locale field, and the method
	 * returns the server's boolean result.
	 */
	public final boolean sendReceiptMail(long paymentId, long carnetId, String localeParam, long userId, String eventName) throws ServiceException  {
		
		try {
			
			start();
			
			MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
			params.add("paymentId", String.valueOf(paymentId));
			params.add("carnetId", String.valueOf(carnetId));
			params.add("companyId", String.valueOf(companyId));
			params.add("userId", String.valueOf(userId));
			params.add("locale", localeParam);
			params.add("eventName", eventName);
			
			boolean result = restClient.sendReceiptMail(params);
			
			end("sendReceiptMail");

			return result;
			
		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e){
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
		
	}

	public final List<TicketPaymentCarnetDto> getPaymentsByUser(String email) throws ServiceException {

		try {
			
			start();
			
			List<TicketPaymentCarnetDto> result;
			
			// The cache key includes the email. A cached list is returned for that email until it
			// expires or confirmPayment removes it.
			result = (List<TicketPaymentCarnetDto>) cacheManager.retrieve(carnetListUserKey + "_" + email);
			if(result == null){
				result = restClient.getPaymentsByUserEmail(companyId, email);
				// Stored with the same expiry used for carnet lists.
				cacheManager.put(carnetListUserKey + "_" + email, result, cacheExpireCarnetList);
			}
			
			end("getCarnetByUser");
			
			return result;
			
		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e){
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
		
	}
	
}
