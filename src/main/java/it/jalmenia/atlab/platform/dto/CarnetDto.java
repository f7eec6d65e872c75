/*
 * Carries one carnet: its payable and valid date windows, per-ticket price and ticket count,
 * weekday flags, linked article data, sell type, owner id, and sold tickets grouped two ways. It
 * is a serializable holder with only getters and toString. It references a CarnetFrequencyDto,
 * which in turn holds a list of CarnetDto, so the two can point at each other.
 */
package it.jalmenia.atlab.platform.dto;

import it.jalmenia.atlab.platform.dto.enums.CarnetSellType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CarnetDto implements Serializable{

	private static final long serialVersionUID = 2147096339869449867L;
	private long id;
	private String name;
	private String description;
	private Date creationDate;
	private Date payableFromDate;
	private Date payableToDate;
	private Date validFromDate;
	private Date validToDate;
	/**
	 * BigDecimal keeps the price exact in decimal; the field is null until assigned.
	 */
	private BigDecimal ticketPrice;
	private int ticketsNumber;
	private CarnetFrequencyDto frequencyDto;
	private List<TicketDto> tickets;
	/**
	 * Stored separately from ticketsNumber and from the size of tickets; no code in this class
	 * keeps these three values in step.
	 */
	private long ticketsAvailable;
	private List<Date> ticketsAvailabilityDates;
	/**
	 * These are seven boxed Boolean weekday flags, Sunday first, and null is distinct from false.
	 * Unboxing a null flag throws NullPointerException.
	 */
	private Boolean sunday;
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private String articleId;
	private String articleTitle;
	private CarnetSellType carnetSellType;
	private List<CarnetArticleDto> carnetArticleDtoList;
	private long userId;
	/**
	 * status is a boxed Integer and may be null, unlike the primitive editable flag, which
	 * defaults to false.
	 */
	private Integer status;
	private boolean editable;
	
	/**
	 * Sold tickets are grouped under a String key in one map and an Integer key in the other. The
	 * getters return these maps themselves, so any change a caller makes to them changes this
	 * object.
	 */
	private Map<String, List<TicketDto>> ticketDtoSoldByDateMap;
	private Map<Integer, List<TicketDto>> ticketDtoSoldByCalendarRangeMap;

	public final long getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final BigDecimal getTicketPrice() {
		return ticketPrice;
	}

	public final CarnetFrequencyDto getFrequencyDto() {
		return frequencyDto;
	}

	public final int getTicketsNumber() {
		return ticketsNumber;
	}

	public final List<Date> getTicketsAvailabilityDates() {
		return ticketsAvailabilityDates;
	}

	public final Map<String, List<TicketDto>> getTicketDtoSoldByDateMap() {
		return ticketDtoSoldByDateMap;
	}

	public final Map<Integer, List<TicketDto>> getTicketDtoSoldByCalendarRangeMap() {
		return ticketDtoSoldByCalendarRangeMap;
	}

	@Override
	public String toString() {
		// frequencyDto prints through Object's toString, since CarnetFrequencyDto does not
		// override it. Its carnets list is therefore not expanded, and the back-reference causes
		// no recursion here.
		return String
				.format("CarnetDto [id=%s, name=%s, description=%s, creationDate=%s, payableFromDate=%s, payableToDate=%s, validFromDate=%s, validToDate=%s, ticketPrice=%s, ticketsNumber=%s, frequencyDto=%s, tickets=%s, ticketsAvailable=%s, ticketsAvailabilityDates=%s, sunday=%s, monday=%s, tuesday=%s, wednesday=%s, thursday=%s, friday=%s, saturday=%s, articleId=%s, articleTitle=%s, carnetSellType=%s, carnetArticleDtoList=%s, userId=%s, status=%s, editable=%s, ticketDtoSoldByDateMap=%s, ticketDtoSoldByCalendarRangeMap=%s]",
						id, name, description, creationDate, payableFromDate,
						payableToDate, validFromDate, validToDate, ticketPrice,
						ticketsNumber, frequencyDto, tickets, ticketsAvailable,
						ticketsAvailabilityDates, sunday, monday, tuesday,
						wednesday, thursday, friday, saturday, articleId,
						articleTitle, carnetSellType, carnetArticleDtoList,
						userId, status, editable,
						ticketDtoSoldByDateMap, ticketDtoSoldByCalendarRangeMap);
	}
}
