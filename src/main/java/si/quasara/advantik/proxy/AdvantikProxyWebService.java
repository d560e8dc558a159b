/*
 * Declares the JAX-RS contract of a JSON web service. Every resource sits under /json, and every
 * resource both reads and writes JSON. Its operations cover unblock requests, product orders,
 * workstation reporting and classification, and analytics reads. All of them require the ADMIN
 * role except ping, which any caller may reach. A request body binds to the one parameter that has
 * no @PathParam annotation.
 */
package si.quasara.advantik.proxy;

import java.util.List;

import javax.annotation.security.PermitAll;
import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import si.quasara.advantik.proxy.data.AnalyticsLatestData;
import si.quasara.advantik.proxy.data.DisplayingWorkstationData;
import si.quasara.advantik.proxy.data.ExtendedWorkstationData;
import si.quasara.advantik.proxy.data.PlaceOrderRequest;
import si.quasara.advantik.proxy.data.PlaceOrderResponse;
import si.quasara.advantik.proxy.data.Product;
import si.quasara.advantik.proxy.data.ReceiptCount;
import si.quasara.advantik.proxy.data.UnblockRequest;
import si.quasara.advantik.proxy.data.WorkstationCounts;
import si.quasara.advantik.proxy.data.WorkstationData;

@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@Path("/json")
public interface AdvantikProxyWebService {

	@POST
	@Path("/saveRequest")
	@RolesAllowed("ADMIN")
	void saveRequest(UnblockRequest request);

	@POST
	@Path("/placeOrder")
	@RolesAllowed("ADMIN")
	PlaceOrderResponse placeOrder(PlaceOrderRequest request) throws UnexpectedApiException;

	@GET
	@Path("/getAvailableProducts/{vatId}")
	@RolesAllowed("ADMIN")
	List<Product> getAvailableProducts(@PathParam("vatId") String vatId) throws UnexpectedApiException;

	@GET
	@Path("/getPendingRequests")
	@RolesAllowed("ADMIN")
	List<UnblockRequest> getPendingRequests();

	/**
	 * Path parameters bind by name, not by position. In /getUnblockCode/A/B the first segment A
	 * fills vatId and B fills code, although the Java signature lists code first.
	 */
	@GET
	@Path("/getUnblockCode/{vatId}/{code}")
	@RolesAllowed("ADMIN")
	String getUnblockCode(@PathParam("code") String code, @PathParam("vatId") String vatId);

	@GET
	@Path("/ping")
	@PermitAll
	String ping();

	@POST
	@Path("/workstationsData/report/")
	@RolesAllowed("ADMIN")
	void reportWorkstationsData(List<WorkstationData> workstations);

	/**
	 * The UUID comes from the path and the ExtendedWorkstationData from the body. The batch report
	 * above instead takes a list of plain WorkstationData as its whole body.
	 */
	@POST
	@Path("/workstationsData/report/{workstationUuid}")
	@RolesAllowed("ADMIN")
	void reportWorkstationData(@PathParam("workstationUuid") String workstationUuid, ExtendedWorkstationData data);

	@GET
	@Path("/workstationsData/unknown")
	@RolesAllowed("ADMIN")
	List<WorkstationData> getUnknownWorkstations();

	/**
	 * includeDeleted arrives as path text and is converted to Boolean. Only a segment such as true
	 * or TRUE yields true, and any other segment yields false.
	 */
	@GET
	@Path("/workstationsData/known/{includeDeleted}")
	@RolesAllowed("ADMIN")
	List<WorkstationData> getKnownWorkstations(@PathParam("includeDeleted") Boolean includeDeleted);
	
	@GET
	@Path("/workstationsData/analytics/counts")
	@RolesAllowed("ADMIN")
	List<WorkstationCounts> getDistinctWorkstationCounts();
	
	@GET
	@Path("/workstationsData/analytics/extendedCounts")
	@RolesAllowed("ADMIN")
	List<WorkstationCounts> getExtendedDistinctWorkstationCounts();	

	/**
	 * The workstation UUID is in the path, while the Long id is the entire JSON request body, for
	 * example PUT .../setKnown/abc with the body 42.
	 */
	@PUT
	@Path("/workstationsData/setKnown/{workstationUuid}")
	@RolesAllowed("ADMIN")
	void setWorkstationKnown(@PathParam("workstationUuid") String workstationUuid, Long mgStrankeWorkstationId);
	
	@PUT
	@Path("/workstationsData/setUuidUnknown/{uuid}")
	@RolesAllowed("ADMIN")
	void setWorkstationUuidUnknown(@PathParam("uuid") String uuid);
	
	@PUT
	@Path("/workstationsData/setUnknown/{mgStrankeWorkstationId}")
	@RolesAllowed("ADMIN")
	void setWorkstationUnknown(@PathParam("mgStrankeWorkstationId") Long mgStrankeWorkstationId);

	@PUT
	@Path("/workstationsData/setDeleted/{workstationUuid}")
	@RolesAllowed("ADMIN")
	void setWorkstationDeleted(@PathParam("workstationUuid") String workstationUuid);

	@PUT
	@Path("/workstationsData/doNotTrack/{workstationUuid}")
	@RolesAllowed("ADMIN")
	void doNotTrackWorkstation(@PathParam("workstationUuid") String workstationUuid);

	@GET
	@Path("/workstationsData/latest/{workstationUuid}")
	@RolesAllowed("ADMIN")
	DisplayingWorkstationData getLatestWorkstationData(@PathParam("workstationUuid") String workstationUuid);

	@GET
	@Path("/workstationsData/latestData")
	@RolesAllowed("ADMIN")
	List<DisplayingWorkstationData> getLatestWorkstationsData();

	@GET
	@Path("/workstationsData/receiptCounts")
	@RolesAllowed("ADMIN")
	List<ReceiptCount> receiptCounts();	
	
	@GET
	@Path("/analytics/latest")
	@RolesAllowed("ADMIN")
	AnalyticsLatestData getAnalyticsLatestData();	

	@POST
	@Path("/obsoleteHardcodedUser/{username}/{dbname}/{taxnumber}/{workstationUuid}")
	@RolesAllowed("ADMIN")
	void reportObsoleteHardcodedUser(@PathParam("username") String username, @PathParam("dbname") String dbname,
									 @PathParam("taxnumber") String taxnumber, @PathParam("workstationUuid") String workstationUuid);
}
