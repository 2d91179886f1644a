package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A price in US cents with its local prices, held as comma separated "CURRENCY:price" entries
 * (read by ExchangePriceFactory).
 */
@DatabaseTable(tableName = "exchange_prices")
public class ExchangePrice extends BaseDaoEnabled<ExchangePrice, Integer> {

	@DatabaseField(id = true, columnName = "exchange_price_id")
	public int id;

	@DatabaseField(columnName = "exchange_price_info")
	public String exchangePriceInfo;

	public int getId() {
		return id;
	}

	public String getExchangePriceInfo() {
		return exchangePriceInfo;
	}
}
