/*
 * Serves PUT /customers/{id} through Jersey on the JDK HTTP server, keeping each customer's latest
 * body in memory by id. The provider packs id and body into a request map for
 * RestResponseStreamingOutput. tRESTRequest_1_LoopProcess reads that request, the customers map
 * and the response stream from globalMap, so all three must be present before it runs.
 */
package symelia.customerreregistration_0_1;

import java.net.URI;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/** The customer re-registration job */
public class CustomerReRegistration {

	/** The customers' data by id */
	final Map<String, String> customers = new ConcurrentHashMap<>();

	/** Serves the job at args[0] or http://localhost:8088/ */
	public static void main(String[] args) {
		JdkHttpServerFactory.createHttpServer(URI.create(args.length > 0 ? args[0] : "http://localhost:8088/"),
				new ResourceConfig().register(new RestServiceProviderImpl4TalendJob(new CustomerReRegistration())));
	}

	/** Stores the request's data and writes the data it replaced */
	void tRESTRequest_1_LoopProcess(Map globalMap) throws Exception {
		Map request = (Map) globalMap.get("restRequest");
		// Replaces the stored body and returns the old one: the first PUT for an id gets null,
		// which the concatenation below writes as the text null.
		Object previous = ((Map) globalMap.get("customers")).put(request.get("id"), request.get("body"));
		((java.io.OutputStream) globalMap.get("restResponseStream")).write(("{\"previous\":" + previous).getBytes());
		// The closing brace is stored rather than written, leaving it to whatever reads this key.
		globalMap.put("restResponseWrappingClosure", "}");
	}

	/** The REST service provider running the job */
	@Path("/customers/{id}")
	public static class RestServiceProviderImpl4TalendJob {

		final CustomerReRegistration job;

		RestServiceProviderImpl4TalendJob(CustomerReRegistration job) {
			this.job = job;
		}

		/** Re-registers a customer */
		@PUT
		public StreamingOutput reRegister(@PathParam("id") String id, String body) {
			Map request = new HashMap();
			request.put("id", id);
			request.put("body", body);
			return new RestResponseStreamingOutput(this, request);
		}

		/** Puts the job's context into the map */
		void populateRequestWithJobContext(Map globalMap, CustomerReRegistration job) {
			// Passes the map itself, not a copy, so puts persist across requests.
			globalMap.put("customers", job.customers);
		}

		/** Closes the connections the map holds */
		void closePassedDataSourceConnections(Map globalMap) {
			for (Object value : globalMap.values()) {
				try {
					if (value instanceof Connection) ((Connection) value).close();
				} catch (Exception e) {
					// A failed close is printed and the loop goes on to the next value.
					e.printStackTrace();
				}
			}
		}
	}
}
