/*
 * Drives the provider directly, without HTTP, by writing its StreamingOutput into a byte buffer.
 */
package symelia.customerreregistration_0_1;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import javax.ws.rs.WebApplicationException;

import org.junit.Test;

public class CustomerReRegistrationTest {

	/**
	 * JUnit builds a new instance for each test, so each test starts with no customers.
	 */
	CustomerReRegistration.RestServiceProviderImpl4TalendJob provider = new CustomerReRegistration.RestServiceProviderImpl4TalendJob(new CustomerReRegistration());

	/**
	 * Always uses id 7, so successive calls replace the same entry.
	 */
	String put(String body) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		provider.reRegister("7", body).write(output);
		return output.toString();
	}

	@Test
	public void answersThePreviousData() throws Exception {
		assertEquals("{\"previous\":null}", put("{\"name\":\"Ann\"}"));
		assertEquals("{\"previous\":{\"name\":\"Ann\"}}", put("{}"));
	}

	@Test
	public void aFailingJobAnswers500() {
		// A null body makes the customers map throw, and the test expects that to surface as
		// status 500.
		WebApplicationException e = assertThrows(WebApplicationException.class, () -> put(null));
		assertEquals(500, e.getResponse().getStatus());
	}
}
