/*
 * Replacement for the Azure Mobile Services Android client's table (see MobileServiceClient):
 * where().field(f).eq(v).and()...execute() GETs <url>tables/<class name>?$filter=(f eq v) and (...)
 * and reads the JSON array answered into the table's class.
 */
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Builds an OData filter from eq conditions, fetches the rows on the common fork-join pool, and
 * decodes them with Gson.
 */
public class MobileServiceTable<E> {

    private final MobileServiceClient mClient;
    private final Class<E> mClass;

    public MobileServiceTable(MobileServiceClient client, Class<E> clazz) {
        mClient = client;
        mClass = clazz;
    }

    public Query where() {
        return new Query();
    }

    /** A filter built as field(f).eq(v), joined by and(). */
    public class Query {
        private final List<String> mConditions = new ArrayList<String>();
        private String mField;

        public Query field(String field) {
            mField = field;
            return this;
        }

        public Query eq(String value) {
            return condition("'" + value.replace("'", "''") + "'");
        }

        public Query eq(Number value) {
            return condition(String.valueOf(value));
        }

        public Query and() {
            return this;
        }

        private Query condition(String literal) {
            mConditions.add("(" + mField + " eq " + literal + ")");
            return this;
        }

        /**
         * In this stub an HTTP or I/O failure reaches get() as an ExecutionException around a
         * RuntimeException, not the real client's MobileServiceException.
         */
        public Future<MobileServiceList<E>> execute() {
            final String filter = String.join(" and ", mConditions);
            return CompletableFuture.supplyAsync(() -> {
                try {
                    String path = "tables/" + mClass.getSimpleName()
                            + (filter.isEmpty() ? "" : "?$filter=" + URLEncoder.encode(filter, StandardCharsets.UTF_8).replace("+", "%20"));
                    ServiceFilterResponse response = mClient.request("GET", path, null);
                    if (response.getStatus() < 200 || response.getStatus() > 299) {
                        throw new IOException("HTTP " + response.getStatus() + " from " + path);
                    }
                    List<E> items = new Gson().fromJson(response.getContent(),
                            TypeToken.getParameterized(List.class, mClass).getType());
                    return new MobileServiceList<E>(items == null ? new ArrayList<E>() : items);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }
}
