/*
 * Keeps a process-wide debug flag in a lazily created singleton. The flag turns on when the app's
 * first signing signature matches none of three embedded signature strings. init looks up the
 * package signatures of the given Application, stores the result and enables debug mode on a
 * mismatch. isDebugEnabled and showDebugToast only read that flag, so it stays false until init
 * has run with a non-null Application.
 */
package de.meltera.video.common;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class DebugHelper {

    /**
     * Created on the first getInstance call; init and every static accessor share this one object.
     */
    private static DebugHelper instance = null;

    private boolean debugEnabled = false;

    /**
     * Holds the result of checkSignature; it is written only by init.
     */
    private boolean signatureMismatch = false;

    private DebugHelper() { }

    /**
     * A null application leaves both flags false. Later calls can switch debug mode on but never
     * off, because the flag is only ever set to true here.
     */
    public static void init(Application application) {
        instance = DebugHelper.getInstance();
        if (application != null) {
            // The Application's own class is passed only so that a ComponentName can supply the
            // package name to look up.
            instance.signatureMismatch = DebugHelper.checkSignature(application, application.getClass());
            //In case of a mismatch enable debug mode by default
            if (instance.signatureMismatch) {
                instance.debugEnabled = true;
            }
        }
    }

    public static DebugHelper getInstance() {
        if (instance == null) {
            instance = new DebugHelper();
        }
        return instance;
    }

    public static boolean isDebugEnabled() {
        DebugHelper helper = DebugHelper.getInstance();
        return helper.getDebugEnabled();
    }

    private boolean getDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Returns true when the hex text of the first signature (Signature.toCharsString) equals none
     * of the three embedded strings. It returns false when it equals any of them, or when
     * PackageManager cannot find the package.
     */
    public static boolean checkSignature(Context context, Class<?> applicationClass) {
        boolean mismatch = false;

        try {
            ComponentName comp = new ComponentName(context, applicationClass);
            // The GET_SIGNATURES flag is what makes PackageManager fill PackageInfo.signatures;
            // without it that array would not be populated.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pinfo.signatures;
            //Returns true only if the first signature equals one of the listed ones
            if (       !"3082030d308201f5a003020102020408839eb1300d06092a864886f70d01010b05003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3133303730313137333535325a170d3433303632343137333535325a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730820122300d06092a864886f70d01010105000382010f003082010a0282010100b846e4dcf7b833dde2de0f15c0d45f086f2744c9b562b1cb7a30b1ac161a3924a10e4c8f9bd7bdc715f8042b70f797ebb6295fe54b7582b3aa9b32cf0e718d47910c6005d47c1637b80b7fe13d0a268c5fdb2827ddd866341f079055f677d18bd68bf704794e322bf7abcaddebb0deb22e0b63ddca3b5cb0564af1ee8a478f1b7263c66151260df8074067ef73b60a695c8ef2ef3bb353ca85e734994441608934e1185d1ce7ad7e4da3a43242859a799157563bfb1d1ec01d17dc270c3215389e3c44dd68a46ca12327f3531651f049877f24600c7f06af1c8fa001b9d42ad5a22ab1890e00dcd9cf16b349bf8345e0536cf179baa197ffe4aa0e7d3e158ae30203010001a321301f301d0603551d0e04160414be7c4bacc813c2707167cb43274c7dcb02e5be28300d06092a864886f70d01010b0500038201010090ec62224a46943a495070a2a1c94c2f769dce33acc90a462f587ebb4276c6df1baa2f77bc4a66b4d7b74085f415c001c740d9678db0e30645345b947e12eaf1b52dd8f2ca1fb7bbe096eb28007fafb883291c76ddcdb0a7f8e2a732ae641fac0290ceecea45b234ef2dc3b6d674390bc7f8e0c086477362c0eb62a73950d966376ded0bbc171c279c226a742974b76cb7174ccbc1abe4886e62e3bce783993099ee2107e23971a7856e306893d82d567e9aff71698a041cb6b9694fe26260917483be55b398ed4fc9594db2a9c16fbc02aa1744fbd03e7cd7a77d018cd9acacb417d7fef88a32f5eebc2d64012676e15caf2eea5b1c6febbbadc029d162acb8".equals(signatures[0].toCharsString())
                            && !"3082030d308201f5a00302010202047a11dad7300d06092a864886f70d01010b05003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3133303230343135343433385a170d3433303132383135343433385a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730820122300d06092a864886f70d01010105000382010f003082010a0282010100b2cdabfdfab736f39954118f032913eb0b119053657b5ca787969fc66fcbcff257fa70d6823ec5c8198a815e28da2bf7e82082b4ee9f02ab150d1a46afc8b004b47d49b4f0980f0aed1d2062b717d111291ff4aae4ca8ae7efa7436b8677b5d111d8edc1c2fc98b052f978540a6af5a497ce8f786d1c08838546dad1668db620aaadca73c6082767dd992ad95131f175dc3a0a849e40ba144884f4265cd641f33e6073d08ab7317662fabfa216c0b126040f0392690c63b7440eda3aa6a35aa13074ddd91ffeef1535d6261d8d89a1fb91ca0ad27844719810d960f04b0dd074c94512b155394de40b3db65ffe263512ed832f2dbf4e904c87fd5acf73ad011f0203010001a321301f301d0603551d0e04160414b15971d23c304b71dd424f7d3af31f106892fb84300d06092a864886f70d01010b050003820101002d7273fdf23d24f85929aaadbe5293add71b61ada8dc7d067cee9438cfdc76fe225925838c1b17d1c36b886a7c51f365b6c6f11f60d3d41090a1bb38ef2ac451fbc33e139b354f70654236e3fbe0d6dfe37ea7112208a87275e49814745461711a00dec7566b7b6f88225036ae508e544deb42a03adf940c15617f2c1d2693c2da20cea748ecf774a44d559d51bb68c9cf5e80065c2375589761a71eabc5931abee6cd01e450cbc444245f94d9c0c2ae18d95049ce69d4ce2531da4a191819e81707891f09c6ef602bb6879dc01e0fe74a3f175c8326c001acb64943cd577d906a5c8baffd1967e51a8218518847b0dd39c738ab4f81d6190c41461714903b4c".equals(signatures[0].toCharsString())
                            && !"3082030d308201f5a00302010202040ddd201a300d06092a864886f70d01010b05003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3135303130373131303631385a170d3434313233303131303631385a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730820122300d06092a864886f70d01010105000382010f003082010a0282010100a7055a502d2129da674a0c987c5d47d276de1e5c83f3ab4e038456a21015e8f94323d171c194c0763b7947eac0b16b49326690c1a7ddeb432c0be42af9fb13723bf3da8c4b80a4500a20b1df6fcae24bb2abcf925f020ff8bb0d121aac539e5c8799cfa3e20d564e6fe31219e6822599196d10d1209c3f7a72acb717e60d798df3faa13917179f9514a33e55644a21c97f08572e744c8b3cffe048eaedef1edd9d619b6d1bac4f756e2cc11aed3c3dd6a35b385062677f4c65b906032d43b74f9060bf3148c93a1151d3e1b00829d617a6797e8be930a268f9f10ba6fc7e19cdc9d0612cc4d1984c30e5b640c484fd5f76ee79cb230a02b41b888a8342cd81730203010001a321301f301d0603551d0e04160414265ee9f7ec46357829f72bdbf113a57372bc9f74300d06092a864886f70d01010b0500038201010075028910cd573bdce8fed2e84ca6a48970e32cbb1cdb08fb1949bab9c928aa50031303bf47cedf33e10544592ce0c1fbc93136dc6bef7e6e55494118f81ff9ca26bb9d6f7c82c68a87401ea1d7b47779d7c86f3dcffaf973b425e29bae1756c0f5848a2d719b6462566d86ac146e4fe14240e2b251de3ef96b778c5fd19d71294c9cff1e9934fa1f48ad10b5dc8d3c302fce00dd3b5e6a760a324aa93d098b36d13c444d14c7f7f025e01333ecebf7e2e056a519f4f71c4d1ac3b2523e3e1f561946efd0b87915ee4b2dca06f2289aabba7ab144853ee78a99b360b3998d644d9843a034d7c3bfa3c0e3cfbc2362da189392e6ef15f7e0217d21668ee1a5ee82".equals(signatures[0].toCharsString())
            ) {
                // Reached when the first signature equals at least one embedded string, so the
                // result is false.
                return mismatch;
            }
            // Reached only when all three comparisons failed.
            mismatch = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return mismatch;

    }

    /**
     * Does nothing unless debug mode is on; otherwise shows the message prefixed with "Debug: " as
     * a long toast.
     */
    public void showDebugToast(Context context, String message) {
        if (this.getDebugEnabled()) {
            CharSequence text = "Debug: "+message;
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(context, text, duration);
            // Looks up the message TextView inside the toast's default view so its text can be
            // recoloured red before showing.
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            v.setTextColor(Color.RED);
            toast.show();
        }
    }
}
