/*
 * Serves every TCP client, one at a time, a freshly generated JSON array of random particles, and
 * then closes the connection. The port comes from the first command-line argument and also helps
 * seed the random generator, together with the clock.
 */
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Random;

class Server {

    public static void main(String argv[]) throws Exception {
        Server s = new Server();

        // A missing or non-numeric argument throws here, which ends main before any socket opens.
        int port = Integer.valueOf(argv[0]);

        ServerSocket welcomeSocket = new ServerSocket(port);

        while (true) {
            
            Socket connectionSocket = welcomeSocket.accept();


            BufferedReader inFromClient =
                    new BufferedReader(new InputStreamReader(connectionSocket.getInputStream()));

            DataOutputStream outToClient = new DataOutputStream(connectionSocket.getOutputStream());
            String json = s.generateJsonParticle(10000, port);
            // The payload size is shown in mebibytes, so 2,097,152 bytes print as 2.0.
            double size =  json.getBytes().length/ (Math.pow(1024, 2));
            System.out.println("JSON: \n" + size);

            try {
                outToClient.writeBytes(json);
            } catch (IOException e) {
                // The client left early; close its socket and serve the next one.
            }


            connectionSocket.close();
        }
    }

    public String generateJsonParticle(int num, int port){

        // Because the seed multiplies the clock by the port, servers on different ports that start
        // in the same millisecond get different sequences.
        Random r = new Random(System.currentTimeMillis() * port);
        ArrayList<Particle> particles = new ArrayList<>();
        for(int i = 0; i < num; i++){
            double[] coords = new double[3];
            // Each axis of a position falls in [0, 2), and each velocity component falls in [0,
            // 1).
            coords[0] = r.nextDouble() * 2;
            coords[1] = r.nextDouble() * 2;
            coords[2] = r.nextDouble() * 2;
            double[] vel = new double[3];
            vel[0] = r.nextDouble();
            vel[1] = r.nextDouble();
            vel[2] = r.nextDouble();
            // The int argument is drawn from [0, 123456), and the two doubles that follow are each
            // in [0, 1).
            Particle p = new Particle(r.nextInt(123456), r.nextDouble(), r.nextDouble(), coords, vel);

            particles.add(p);
        }
        Gson json = new Gson();
        String sjson = json.toJson(particles);

        return sjson;
    }
}
