// Stand-in account server: v1/devices/list, the cameras the signed-in user owns or subscribes to.
package standin.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

public class DeviceListEndpoints extends Endpoints {

    public DeviceListEndpoints(ServerState state) {
        super(state);
    }

    @Override
    protected Object serve(Request request) throws ApiError, IOException {
        if (!request.method.equals("GET") || !request.path.equals("/v1/devices/list")) {
            throw notFound();
        }
        ServerState.User user = request.user();
        String name = request.query("name");
        String productId = request.query("productid");
        JsonArray list = new JsonArray();
        for (String id : state.devices.keySet()) {
            JsonObject camera = state.deviceFor(user, id);
            if (camera != null
                    && (name == null || name.equals(str(camera, "name")))
                    && (productId == null || productId.equals(str(camera, "productid")))) {
                list.add(camera);
            }
        }
        return list;
    }
}
