package symelia.customerreregistration_0_1;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

/**
	 * The class serves as streaming response body provider
	 * implements {@link StreamingOutput}
	 */
	class RestResponseStreamingOutput implements StreamingOutput {
		
		final CustomerReRegistration.RestServiceProviderImpl4TalendJob provider;
	    
        private final Map request;

        /**
		 * Constructor
		 * @param provider the service provider running the job
		 * @param request the request data
		 */
		RestResponseStreamingOutput(CustomerReRegistration.RestServiceProviderImpl4TalendJob provider, Map request) {
            this.provider = provider;
            this.request = request;
        }

		/**
		 * The method writes the data into the stream
		 * @param output the output stream into which data should be written
		 */
		@Override
        public void write(OutputStream output) throws WebApplicationException {
            // A fresh map per call, so concurrent responses never share job state.
            Map<String, Object> globalMap = new HashMap<>();
            try {
                globalMap.put("restResponseStream", output);
                globalMap.put("restRequest", this.request);
                provider.populateRequestWithJobContext(globalMap, provider.job);
                provider.job.tRESTRequest_1_LoopProcess(globalMap);
                // Written only after the job loop finishes, so this closing text always follows
                // everything the job wrote. getBytes uses the platform default charset.
                if (globalMap.containsKey("restResponseWrappingClosure")) {
                    output.write(((String) globalMap.get("restResponseWrappingClosure")).getBytes());
                }
            } catch (Throwable t) {
                t.printStackTrace();
                // Any Throwable, including Errors, becomes an HTTP 500.
                throw new WebApplicationException(t, 500);
            } finally {
                // Runs on success and failure alike, with the same map the job filled.
                provider.closePassedDataSourceConnections(globalMap);
            }
        }

}
