/*
 * Read-only JSON model of a payment response, navigated as transactions, then related_resources,
 * then sale, then id. Unknown properties are ignored at every level, and atlabPaymentId carries a
 * separate numeric id.
 */
package it.jalmenia.atlab.androidappmobile.rest.bean.booking;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayPalPayment {

	private List<Transaction> transactions;
	
	private long atlabPaymentId;

	public final List<Transaction> getTransactions() {
		return transactions;
	}
	
	public final long getAtlabPaymentId() {
		return atlabPaymentId;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static final class Transaction {

		/**
		 * The underscore in the name keeps the getter-derived property name equal to the JSON key
		 * related_resources.
		 */
		private List<RelatedResources> related_resources;

		public final List<RelatedResources> getRelated_resources() {
			return related_resources;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static final class RelatedResources {

			private Sale sale;

			public final Sale getSale() {
				return sale;
			}

			@JsonIgnoreProperties(ignoreUnknown = true)
			public static final class Sale {

				private String id;

				public final String getId() {
					return id;
				}

			}
		}
	}
}
