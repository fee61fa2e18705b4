package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The profiles in the .ovpn files of a folder, read when the list is made. A file is named
 * "<URL-encoded profile name>.ovpn" (as OpenVPNClient.rebuildServerConfigs writes it), so
 * "Server+1+Premium.ovpn" is the profile "Server 1 Premium". Sorted by name.
 */
public class ProfileList {
    private final List<VpnProfile> profiles = new ArrayList<>();

    public ProfileList(File dir) {
        try {
            for (File file : dir.listFiles()) {
                String fileName = file.getName();
                if (fileName.endsWith(".ovpn")) {
                    String name = URLDecoder.decode(fileName.substring(0, fileName.length() - 5), "UTF-8");
                    profiles.add(new VpnProfile(name, OpenVPNClientBase.readText(new FileInputStream(file))));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Collections.sort(profiles, new Comparator<VpnProfile>() {
            @Override
            public int compare(VpnProfile a, VpnProfile b) {
                return a.getName().compareTo(b.getName());
            }
        });
    }

    public int size() {
        return profiles.size();
    }

    public VpnProfile get(int index) {
        return profiles.get(index);
    }

    public String[] getNames() {
        String[] names = new String[profiles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = profiles.get(i).getName();
        }
        return names;
    }

    /** Null when no profile has that name, or when name is null. */
    public VpnProfile findByName(String name) {
        for (VpnProfile profile : profiles) {
            if (profile.getName().equals(name)) {
                return profile;
            }
        }
        return null;
    }
}
