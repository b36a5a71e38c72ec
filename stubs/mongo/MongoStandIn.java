// Stand-in for a MongoDB server, which no package registry here serves: an in-memory MongoDB
// (mongo-java-server, memory backend) listening on 127.0.0.1, port 27017 unless given as argument.
// Its jars are copied by the build into target/mongo-stand-in; start it from the project folder:
//   mvn -q dependency:copy@mongo-stand-in && java -cp "target/mongo-stand-in/*" stubs/mongo/MongoStandIn.java [port]
// The data lives as long as the process.

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        System.out.println("MongoDB stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
